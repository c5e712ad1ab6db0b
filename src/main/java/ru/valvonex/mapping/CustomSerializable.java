package ru.valvonex.mapping;

import java.io.IOException;

/** Objects with Parcel parts that the field table does not cover; kept as keyed values. */
public interface CustomSerializable {
    void read(SerializableReader reader) throws IOException;

    void write(SerializableWriter writer);
}
