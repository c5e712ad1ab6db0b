/*
 * Null-tolerant collection helpers: a null collection behaves as empty, and an index out of range
 * gives null instead of throwing. Searches and filters call a Checker on the items in iteration
 * order and stop at the first match where a single answer is wanted.
 */
package ru.valvonex.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static int getLength(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> T get(List<T> list, int index) {
        // Returns null both for a bad index and for a stored null element, so callers cannot tell
        // the two apart.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> T getLast(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static <T> int indexOfAccepted(List<T> list, Checker<T> checker) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (checker.accept(list.get(i))) return i;
            }
        }
        // -1 when the list is null or no element is accepted.
        return -1;
    }

    public static <T> boolean any(Collection<T> collection, Checker<T> checker) {
        if (collection != null) {
            for (T item : collection) {
                if (checker.accept(item)) return true;
            }
        }
        return false;
    }

    /**
     * True when the list's first element is accepted.
     */
    public static <T> boolean checkFirst(List<T> list, Checker<T> checker) {
        return notEmpty(list) && checker.accept(list.get(0));
    }

    public static <T> List<T> filter(Collection<T> collection, Checker<T> checker) {
        final List<T> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                if (checker.accept(item)) result.add(item);
            }
        }
        return result;
    }

    public static <T> int sumInt(Collection<T> collection, ArrayUtils.IntTransform<T> transform) {
        int sum = 0;
        if (collection != null) {
            // Plain int addition, so a total past Integer.MAX_VALUE wraps around to a negative
            // value.
            for (T item : collection) sum += transform.transform(item);
        }
        return sum;
    }

    /**
     * Appends (at the end, or at the start when appendToEnd is false) every item the comparator
     * finds no equal of in the list, and replaces the equal ones in place.
     */
    public static <T> void appendUniqOrChange(boolean appendToEnd, List<T> list, T[] items, Comparator<T> comparator) {
        if (list == null || items == null) return;
        // New items are collected apart and added in one step, so they are matched only against
        // the list's existing elements. Two equal items that are both absent from the list are
        // therefore both added.
        final List<T> toAdd = new ArrayList<>();
        for (T item : items) {
            int found = -1;
            for (int i = 0; i < list.size(); i++) {
                // Only the first equal element is replaced; later equal elements stay as they are.
                if (comparator.compare(list.get(i), item) == 0) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                list.set(found, item);
            } else {
                toAdd.add(item);
            }
        }
        if (appendToEnd) {
            list.addAll(toAdd);
        } else {
            // The new items go to the front in their array order: list [c] with new items [a, b]
            // becomes [a, b, c].
            list.addAll(0, toAdd);
        }
    }
}
