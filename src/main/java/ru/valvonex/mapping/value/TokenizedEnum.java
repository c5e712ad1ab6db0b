package ru.valvonex.mapping.value;

/** Enum whose constants are matched by a data token rather than by name. */
public interface TokenizedEnum<E> {
    String getToken();

    /** Constant used for a token that matches none of the constants. */
    E getDefault();
}
