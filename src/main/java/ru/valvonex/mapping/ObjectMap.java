package ru.valvonex.mapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.valvonex.mapping.value.ValueMap;

/**
 * Field table of one model class: creates instances and arrays and registers a handler per
 * field. The handlers are filled once, on first use.
 */
public abstract class ObjectMap<K, V> {
    private volatile Map<K, V> mFields;
    private volatile Map<K, V> mOrdered;
    private volatile Inherited<K, V> mInherited;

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

    /**
     * This table (the one of cl) joined with the tables of cl's superclasses, walking up while one is
     * registered (in valueMap, else in JacksonJsoner's); a class's own key wins over an inherited one.
     * The version combines the versions of the tables joined (inherited tables without fields don't count).
     */
    @SuppressWarnings("unchecked")
    final Inherited<K, V> inherited(Class<?> cl, ValueMap valueMap) {
        Inherited<K, V> inherited = mInherited;
        if (inherited == null) {
            final List<ObjectMap<K, V>> chain = new ArrayList<>();
            chain.add(this);
            for (Class<?> c = cl.getSuperclass(); c != null; c = c.getSuperclass()) {
                ObjectMap<K, V> map = valueMap != null ? (ObjectMap<K, V>) valueMap.get(c) : null;
                if (map == null) {
                    map = (ObjectMap<K, V>) JacksonJsoner.getObjectMap(c);
                }
                if (map == null) {
                    break;
                }
                if (!map.fields().isEmpty()) {
                    chain.add(map);
                }
            }
            if (chain.size() == 1) {
                inherited = new Inherited<>(fields(), orderedFields(), getCurrentVersion());
            } else {
                final Map<K, V> fields = new HashMap<>();
                int version = 0;
                for (int i = chain.size() - 1; i >= 0; i--) {
                    fields.putAll(chain.get(i).fields());
                    version = 31 * version + chain.get(i).getCurrentVersion();
                }
                inherited = new Inherited<>(fields, Collections.unmodifiableMap(new TreeMap<>(fields)), version);
            }
            mInherited = inherited;
        }
        return inherited;
    }

    static final class Inherited<K, V> {
        final Map<K, V> fields;
        final Map<K, V> ordered;
        final int version;

        Inherited(Map<K, V> fields, Map<K, V> ordered, int version) {
            this.fields = fields;
            this.ordered = ordered;
            this.version = version;
        }
    }
}
