/*
 * Holds a two-argument callback interface that returns nothing.
 */
package ru.valvonex.utils;

public final class FunctionUtils {

    private FunctionUtils() {
    }

    @FunctionalInterface
    public interface BiConsumer<T, U> {

        void accept(T t, U u);
    }

}
