package ru.valvonex.mapping.value;

/** Derives the text that identifies a value among values of the same class. */
public interface UniqueKey<T> {
    String getKey(T value);
}
