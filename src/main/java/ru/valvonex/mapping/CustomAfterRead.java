package ru.valvonex.mapping;

/** Called once after all mapped fields of an object have been read from JSON. */
public interface CustomAfterRead {
    void afterRead();
}
