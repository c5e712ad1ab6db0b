/*
 * A predicate that the CollectionUtils search and filter helpers call on each item in turn.
 */
package ru.valvonex.utils;

public interface Checker<T> {
    boolean accept(T item);
}
