package ru.valvonex.mapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Field table of one model class: creates instances and arrays and registers a handler per
 * field. The handlers are filled once, on first use.
 */
public abstract class ObjectMap<K, V> {
    private volatile Map<K, V> mFields;
    private volatile Map<K, V> mOrdered;

    public abstract int getCurrentVersion();

    public abstract <T> T create(Class<T> cl);

    public abstract <T> T[] createArray(int size);

    public abstract void fill(Map<K, V> map);

    /** Handlers by key, for lookups while reading JSON. */
    final Map<K, V> fields() {
        Map<K, V> fields = mFields;
        if (fields == null) {
            synchronized (this) {
                if (mFields == null) {
                    final Map<K, V> map = new HashMap<>();
                    fill(map);
                    mOrdered = Collections.unmodifiableMap(new TreeMap<>(map));
                    mFields = map;
                }
                fields = mFields;
            }
        }
        return fields;
    }

    /** Handlers in key order, so parcel writes and reads visit the fields identically. */
    final Map<K, V> orderedFields() {
        fields();
        return mOrdered;
    }
}
