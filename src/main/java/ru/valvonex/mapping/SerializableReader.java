/*
 * Decodes the block SerializableWriter.writeTo produced (a count, then for each entry a key, a
 * type byte and the value) into a map, and hands out typed values by key.
 */
package ru.valvonex.mapping;

import java.util.HashMap;
import java.util.Map;

/** Keyed values of a CustomSerializable as SerializableWriter stored them. */
public final class SerializableReader {
    private final Map<String, Object> mValues = new HashMap<>();

    static SerializableReader readFrom(Parcel parcel) {
        final SerializableReader reader = new SerializableReader();
        final int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            final String key = parcel.readString();
            final byte type = parcel.readByte();
            final Object value;
            if (type == SerializableWriter.INT) {
                value = parcel.readInt();
            } else if (type == SerializableWriter.STRING) {
                value = parcel.readString();
            } else {
                // Object entries carry their class name and are decoded through Serializer.read; a
                // class that cannot be loaded aborts the read with IllegalStateException.
                final String className = parcel.readString();
                Class<?> cl;
                try {
                    cl = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("unknown class " + className, e);
                }
                value = Serializer.read(parcel, cl);
            }
            // A repeated key keeps the last value read.
            reader.mValues.put(key, value);
        }
        return reader;
    }

    public int readInt(String key) {
        final Object value = mValues.get(key);
        // A missing key or a value of another type gives 0, just as readString and readObject give
        // null.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String readString(String key) {
        final Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public <T> T readObject(String key, Class<T> cl) {
        final Object value = mValues.get(key);
        return cl.isInstance(value) ? cl.cast(value) : null;
    }
}
