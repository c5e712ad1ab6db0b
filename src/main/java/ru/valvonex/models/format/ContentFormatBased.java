package ru.valvonex.models.format;

/** Anything that carries a content format: a format itself or a file in that format. */
public interface ContentFormatBased {
    ContentFormat getContentFormat();
}
