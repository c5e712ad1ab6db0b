package ru.valvonex.models.content;

/** A track or quality that the user may not be allowed to choose. */
public interface Restrictable {
    boolean isRestricted();
}
