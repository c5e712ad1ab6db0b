/*
 * Helpers for arrays that accept null: length and range checks, searching with a Checker,
 * filtering, joining and removal into new arrays, and conversions to collections and strings. New
 * arrays take the input array's runtime component type through reflection, so a String[] input
 * gives a String[] result. No method writes into an input array. Most methods return null for a
 * null array, though some return the input or an empty array instead.
 */
package ru.valvonex.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ArrayUtils {

    public interface IntTransform<T> {
        int transform(T item);
    }

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object array) {
        // A non-array object counts as non-empty; only null or a zero-length array is empty.
        return array == null || (array.getClass().isArray() && Array.getLength(array) == 0);
    }

    public static boolean notEmpty(Object array) {
        return !isEmpty(array);
    }

    public static int getLength(Object array) {
        // Unlike isEmpty, a non-array object makes Array.getLength throw IllegalArgumentException.
        return array == null ? 0 : Array.getLength(array);
    }

    public static boolean inRange(Object array, int index) {
        return index >= 0 && index < getLength(array);
    }

    public static <T> T get(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) return i;
            }
        }
        return -1;
    }

    public static <T> int indexOfAccepted(T[] array, Checker<T> checker) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (checker.accept(array[i])) return i;
            }
        }
        return -1;
    }

    public static <T> T find(T[] array, Checker<T> checker) {
        final int index = indexOfAccepted(array, checker);
        return index < 0 ? null : array[index];
    }

    public static <T> boolean any(T[] array, Checker<T> checker) {
        return indexOfAccepted(array, checker) >= 0;
    }

    public static <T> int sum(T[] array, IntTransform<T> transform) {
        int sum = 0;
        if (array != null) {
            // The sum is an int and wraps on overflow.
            for (T item : array) sum += transform.transform(item);
        }
        return sum;
    }

    public static <T> T[] filter(T[] array, Checker<T> checker) {
        if (array == null) return null;
        final List<T> result = new ArrayList<>();
        for (T item : array) {
            if (checker.accept(item)) result.add(item);
        }
        // Sized from the input's component type, so a filtered String[] stays a String[] even when
        // nothing passes.
        return result.toArray(newArray(array, result.size()));
    }

    public static <T> T[] filterNonNull(Class<T> cls, T[] array, Checker<T> checker) {
        // A null input gives an empty array here, where filter gives null. Null elements are
        // skipped before the checker sees them.
        if (array == null) return emptyArray(cls);
        final List<T> result = new ArrayList<>();
        for (T item : array) {
            if (item != null && checker.accept(item)) result.add(item);
        }
        return toArray(result, cls);
    }

    public static <T, K> T[] filterUnique(T[] array, Transform<T, K> keyOf) {
        if (array == null) return null;
        final Set<K> keys = new HashSet<>();
        final List<T> result = new ArrayList<>();
        for (T item : array) {
            // Keeps the first item for each key, in order: keys a, b, a keep items 1 and 2. A null
            // key counts as one key.
            if (keys.add(keyOf.transform(item))) result.add(item);
        }
        return result.toArray(newArray(array, result.size()));
    }

    public static boolean containsInstance(Class<?>[] classes, Class<?> cls) {
        if (classes != null && cls != null) {
            for (Class<?> c : classes) {
                // Matches subclasses too: {Number.class} contains Integer.class.
                if (c.isAssignableFrom(cls)) return true;
            }
        }
        return false;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // When one side is null, the other array itself is returned, not a copy.
        if (first == null) return second;
        if (second == null) return first;
        // The result type follows first; an element of second that does not fit that type makes
        // arraycopy throw ArrayStoreException.
        final T[] result = newArray(first, first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> T[] remove(T[] array, int index) {
        // An out-of-range index or a null array returns the input unchanged.
        if (!inRange(array, index)) return array;
        final T[] result = newArray(array, array.length - 1);
        System.arraycopy(array, 0, result, 0, index);
        // Removing index 1 from [a, b, c] copies a, then c into slot 1, giving [a, c].
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    public static <T> T[] subArray(T[] array, int from) {
        if (array == null) return null;
        // from is clamped to 0..length: -2 gives a full copy, and a value past the end gives an
        // empty array.
        final int start = Math.min(Math.max(from, 0), array.length);
        final T[] result = newArray(array, array.length - start);
        System.arraycopy(array, start, result, 0, result.length);
        return result;
    }

    public interface IndexFactory<T> {
        T create(int index);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] of(Class<T> cls, int length, IndexFactory<T> factory) {
        final T[] result = (T[]) Array.newInstance(cls, length);
        for (int i = 0; i < length; i++) result[i] = factory.create(i);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] emptyArray(Class<T> cls) {
        return (T[]) Array.newInstance(cls, 0);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> collection, Class<T> cls) {
        if (collection == null) return null;
        return collection.toArray((T[]) Array.newInstance(cls, collection.size()));
    }

    /**
     * The element type is taken from the first element, so the collection must hold one class.
     * An empty or null collection gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return null;
        // A null first element throws NullPointerException at getClass.
        return toArray(collection, (Class<T>) collection.iterator().next().getClass());
    }

    public static <T, R> String toString(T[] array, Transform<T, R> transform) {
        if (array == null) return "null";
        final StringBuilder sb = new StringBuilder("[");
        for (T item : array) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(transform.transform(item));
        }
        return sb.append(']').toString();
    }

    public static String toStringTrimmed(int maxLength, Object[] array) {
        final StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (Object item : array) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(item);
            }
        }
        // Cut to maxLength characters: items 12 and 345 with maxLength 4 give "12 3". A negative
        // maxLength throws.
        return sb.length() > maxLength ? sb.substring(0, maxLength) : sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] newArray(T[] like, int length) {
        // Uses the runtime component type of like, so a result matches the input array's actual
        // class rather than T's erasure.
        return (T[]) Array.newInstance(like.getClass().getComponentType(), length);
    }
}
