/*
 * A no-argument source of T values, obtained through create().
 */
package ru.valvonex.utils;

public interface Factory<T> {
    T create();
}
