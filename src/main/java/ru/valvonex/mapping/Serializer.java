/*
 * Encodes models to and from a Parcel: each object gets a marker byte, then its class's field
 * table writes the table version and every field in key order, followed by any CustomSerializable
 * extras. Field tables come from the configured ValueMap when it has one for the class, otherwise
 * from JacksonJsoner. The Parcel carries no field names, so every read must mirror its write step
 * for step. Helpers encode arrays of models, enums, ints and strings with a length prefix where -1
 * stands for a null array.
 */
package ru.valvonex.mapping;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.ValueMap;

/**
 * Binary form of the models on a Parcel, written field by field through the field tables. An
 * object is a marker byte (null, declared class, or another class whose name follows), the table's
 * version and the fields in key order; a CustomSerializable adds its keyed values. Data written
 * under another table version cannot be read back.
 */
public final class Serializer {
    private static final byte NULL = 0;
    private static final byte DECLARED = 1;
    private static final byte NAMED = 2;

    /**
     * While sValueMap is unset, every table lookup falls through to JacksonJsoner; while
     * sUniqueFieldsMap is unset, writeArray keeps every element.
     */
    private static volatile ValueMap sValueMap;
    private static volatile IUniqueFieldsMap sUniqueFieldsMap;

    private Serializer() {
    }

    public static void setValueMap(ValueMap valueMap) {
        sValueMap = valueMap;
    }

    public static void setUniqueFieldsMap(IUniqueFieldsMap uniqueFieldsMap) {
        sUniqueFieldsMap = uniqueFieldsMap;
    }

    private static ObjectMap<String, IFieldInfo> getObjectMap(Class<?> cl) {
        // Read once into a local so the lookup uses a single value of the volatile field.
        final ValueMap valueMap = sValueMap;
        final ObjectMap<String, IFieldInfo> map = valueMap != null ? valueMap.get(cl) : null;
        return map != null ? map : JacksonJsoner.getObjectMap(cl);
    }

    public static <T> void write(Parcel parcel, T value, Class<? extends T> cl) {
        if (value == null) {
            parcel.writeByte(NULL);
            return;
        }
        final Class<?> actual = value.getClass();
        // Only an exact class match gets DECLARED; a subclass instance gets NAMED plus its class
        // name so that read can rebuild the real type.
        if (actual == cl) {
            parcel.writeByte(DECLARED);
        } else {
            parcel.writeByte(NAMED);
            parcel.writeString(actual.getName());
        }
        writeValue(parcel, value, actual);
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(Parcel parcel, Class<T> cl) {
        final byte marker = parcel.readByte();
        if (marker == NULL) {
            return null;
        }
        Class<?> actual = cl;
        if (marker == NAMED) {
            final String name = parcel.readString();
            try {
                // The stored name is loaded as it is, so reading needs that class to be loadable.
                actual = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("unknown class " + name, e);
            }
        }
        return (T) readValue(parcel, actual);
    }

    @SuppressWarnings("unchecked")
    private static void writeValue(Parcel parcel, Object value, Class<?> cl) {
        // These tests look at the value's type and must match readValue's checks on the class, or
        // every later read is misaligned.
        if (value instanceof String) {
            parcel.writeString((String) value);
        } else if (value instanceof Integer) {
            parcel.writeInt((Integer) value);
        } else if (value instanceof Long) {
            parcel.writeLong((Long) value);
        } else if (value instanceof Float) {
            parcel.writeFloat((Float) value);
        } else if (value instanceof Double) {
            parcel.writeDouble((Double) value);
        } else if (value instanceof Boolean) {
            // One byte, 1 for true and 0 for false; readValue treats only 1 as true.
            parcel.writeByte((Boolean) value ? (byte) 1 : 0);
        } else if (value instanceof Enum) {
            parcel.writeString(((Enum<?>) value).name());
        } else {
            final ObjectMap<String, IFieldInfo> map = getObjectMap(cl);
            if (map == null) {
                throw new IllegalStateException("no field table for " + cl.getName());
            }
            // Inherited joins the superclass tables, so inherited fields are written too and the
            // version covers the whole chain.
            final ObjectMap.Inherited<String, IFieldInfo> fields = map.inherited(cl, sValueMap);
            parcel.writeInt(fields.version);
            // The key order of the sorted table makes write and read visit the fields identically.
            for (IFieldInfo info : fields.ordered.values()) {
                info.write(value, parcel);
            }
            if (value instanceof CustomSerializable) {
                final SerializableWriter writer = new SerializableWriter();
                ((CustomSerializable) value).write(writer);
                writer.writeTo(parcel);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Parcel parcel, Class<?> cl) {
        if (cl == String.class) {
            return parcel.readString();
        } else if (cl == Integer.class) {
            return parcel.readInt();
        } else if (cl == Long.class) {
            return parcel.readLong();
        } else if (cl == Float.class) {
            return parcel.readFloat();
        } else if (cl == Double.class) {
            return parcel.readDouble();
        } else if (cl == Boolean.class) {
            return parcel.readByte() == 1;
        } else if (cl.isEnum() || (cl.getSuperclass() != null && cl.getSuperclass().isEnum())) {
            final String name = parcel.readString();
            final Class enumClass = cl.isEnum() ? cl : cl.getSuperclass();
            // Unlike readEnum, an unknown name here makes Enum.valueOf throw.
            return name == null ? null : Enum.valueOf(enumClass, name);
        }
        final ObjectMap<String, IFieldInfo> map = getObjectMap(cl);
        if (map == null) {
            throw new IllegalStateException("no field table for " + cl.getName());
        }
        final ObjectMap.Inherited<String, IFieldInfo> fields = map.inherited(cl, sValueMap);
        final int version = parcel.readInt();
        // A mismatch aborts, since the field layout may differ; stored version 3 against table
        // version 4 fails instead of misreading the bytes.
        if (version != fields.version) {
            throw new IllegalStateException("stored " + cl.getName() + " has version " + version
                    + ", the table has " + fields.version);
        }
        // The instance comes from the table's create, then its fields are filled in the same key
        // order the write used.
        final Object object = map.create(cl);
        for (IFieldInfo info : fields.ordered.values()) {
            info.read(object, parcel);
        }
        // Extra keyed values follow the fields, as writeValue put them.
        if (object instanceof CustomSerializable) {
            try {
                ((CustomSerializable) object).read(SerializableReader.readFrom(parcel));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    /** Elements of classes with unique fields are written once per key, as the JSON reading keeps them. */
    public static <T> void writeArray(Parcel parcel, T[] values, Class<? extends T> cl) {
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        // A first pass decides which elements to keep, so their count can be written ahead of
        // them.
        final IUniqueFieldsMap unique = sUniqueFieldsMap;
        final Set<String> keys = new HashSet<>();
        int count = 0;
        final boolean[] keep = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            final String key = unique != null && values[i] != null ? unique.getUniqueKey(values[i], cl) : null;
            // Elements without a unique key, nulls included, are always kept; for keys a, b, a the
            // count is 2 and the second a is dropped.
            keep[i] = key == null || keys.add(key);
            if (keep[i]) {
                count++;
            }
        }
        parcel.writeInt(count);
        for (int i = 0; i < values.length; i++) {
            if (keep[i]) {
                write(parcel, values[i], cl);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] readArray(Parcel parcel, Class<T> cl) {
        final int count = parcel.readInt();
        if (count < 0) {
            return null;
        }
        // The array has the declared element class, so elements stored as NAMED subclasses still
        // fit.
        final T[] values = (T[]) Array.newInstance(cl, count);
        for (int i = 0; i < count; i++) {
            values[i] = read(parcel, cl);
        }
        return values;
    }

    public static void writeEnum(Parcel parcel, Enum<?> value) {
        parcel.writeString(value != null ? value.name() : null);
    }

    public static <E extends Enum<E>> E readEnum(Parcel parcel, Class<E> cl) {
        final String name = parcel.readString();
        if (name == null) {
            return null;
        }
        try {
            // A name that matches no constant gives null instead of throwing.
            return Enum.valueOf(cl, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static <E extends Enum<E>> void writeEnumArray(Parcel parcel, E[] values, Class<E> cl) {
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        // Length first, with -1 for a null array, matching readEnumArray.
        parcel.writeInt(values.length);
        for (E value : values) {
            writeEnum(parcel, value);
        }
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E[] readEnumArray(Parcel parcel, Class<E> cl) {
        final int count = parcel.readInt();
        if (count < 0) {
            return null;
        }
        final E[] values = (E[]) Array.newInstance(cl, count);
        for (int i = 0; i < count; i++) {
            values[i] = readEnum(parcel, cl);
        }
        return values;
    }

    public static void writeIntArray(Parcel parcel, int[] values) {
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        // Length first, with -1 for a null array, matching readIntArray.
        parcel.writeInt(values.length);
        for (int value : values) {
            parcel.writeInt(value);
        }
    }

    public static int[] readIntArray(Parcel parcel) {
        final int count = parcel.readInt();
        if (count < 0) {
            return null;
        }
        final int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = parcel.readInt();
        }
        return values;
    }

    public static void writeStringArray(Parcel parcel, String[] values) {
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        // Length first, with -1 for a null array; null elements go out as length -1 strings and
        // read back as null.
        parcel.writeInt(values.length);
        for (String value : values) {
            parcel.writeString(value);
        }
    }

    public static String[] readStringArray(Parcel parcel) {
        final int count = parcel.readInt();
        if (count < 0) {
            return null;
        }
        final String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = parcel.readString();
        }
        return values;
    }
}
