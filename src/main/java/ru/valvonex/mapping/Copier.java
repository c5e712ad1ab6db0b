/*
 * Makes deep copies of model objects. cloneObject looks up the runtime class's field table, first
 * in the ValueMap set here and then through JacksonJsoner's own map. It creates an empty instance
 * and lets each field handler copy its field across. For CustomSerializable objects it also moves
 * the extra parts through a Parcel. cloneArray applies cloneObject element by element.
 */
package ru.valvonex.mapping;

import java.io.IOException;
import java.lang.reflect.Array;

import ru.valvonex.mapping.value.ValueMap;

/**
 * Deep copies of the models through their field tables. Strings, boxed values and enums are
 * immutable and shared; a class without a table is shared as well.
 */
public final class Copier {
    /**
     * Volatile, so a map set on one thread is seen by copies made on others; cloneObject reads it
     * once into a local.
     */
    private static volatile ValueMap sValueMap;

    private Copier() {
    }

    public static void setValueMap(ValueMap valueMap) {
        sValueMap = valueMap;
    }

    @SuppressWarnings("unchecked")
    public static <T> T cloneObject(T value, Class<? extends T> cl) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Enum || value instanceof Character) {
            return value;
        }
        final Class<?> actual = value.getClass();
        final ValueMap valueMap = sValueMap;
        ObjectMap<String, IFieldInfo> map = valueMap != null ? valueMap.get(actual) : null;
        if (map == null) {
            map = JacksonJsoner.getObjectMap(actual);
        }
        if (map == null) {
            return value;
        }
        final T copy = (T) map.create(actual);
        for (IFieldInfo info : map.inherited(actual, valueMap).ordered.values()) {
            info.clone(copy, value);
        }
        // The custom part goes through a full write, marshall and read cycle into the copy,
        // reading from a new Parcel built from the marshalled bytes; an IOException on reading
        // becomes an IllegalStateException.
        if (value instanceof CustomSerializable) {
            final SerializableWriter writer = new SerializableWriter();
            ((CustomSerializable) value).write(writer);
            final Parcel parcel = new Parcel();
            writer.writeTo(parcel);
            try {
                ((CustomSerializable) copy).read(SerializableReader.readFrom(new Parcel(parcel.marshall())));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }

    /** The copy has the source array's runtime type; each element is copied by its own class. */
    @SuppressWarnings("unchecked")
    public static <T> T[] cloneArray(T[] values, Class<? extends T> cl) {
        if (values == null) {
            return null;
        }
        final T[] copy = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length);
        for (int i = 0; i < values.length; i++) {
            // Each element is copied by its own runtime class, so subclasses held in a base-typed
            // array are found in their own table.
            copy[i] = values[i] == null ? null : cloneObject(values[i], (Class<? extends T>) values[i].getClass());
        }
        return copy;
    }
}
