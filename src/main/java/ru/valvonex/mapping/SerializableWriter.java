/*
 * Gathers values by key in insertion order and encodes them after the object's fields, tagging
 * each one with a type byte that SerializableReader switches on.
 */
package ru.valvonex.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the keyed values of a CustomSerializable; Serializer puts them after its fields. */
public final class SerializableWriter {
    /**
     * These codes are shared with SerializableReader and must stay in step with it.
     */
    static final byte INT = 1;
    static final byte STRING = 2;
    static final byte OBJECT = 3;

    /**
     * Writing a key again replaces its value but keeps the key's first position.
     */
    final Map<String, Object> mValues = new LinkedHashMap<>();

    public void writeInt(String key, int value) {
        mValues.put(key, value);
    }

    public void writeString(String key, String value) {
        mValues.put(key, value);
    }

    public void writeObject(String key, Object value) {
        mValues.put(key, value);
    }

    void writeTo(Parcel parcel) {
        parcel.writeInt(mValues.size());
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            parcel.writeString(entry.getKey());
            final Object value = entry.getValue();
            if (value instanceof Integer) {
                parcel.writeByte(INT);
                parcel.writeInt((Integer) value);
            } else if (value == null || value instanceof String) {
                // Null goes out as a null STRING and reads back as null for readString and
                // readObject.
                parcel.writeByte(STRING);
                parcel.writeString((String) value);
            } else {
                parcel.writeByte(OBJECT);
                parcel.writeString(value.getClass().getName());
                // The declared class equals the actual class, so Serializer writes the DECLARED
                // marker after the class name written here.
                Serializer.write(parcel, value, (Class<Object>) value.getClass());
            }
        }
    }
}
