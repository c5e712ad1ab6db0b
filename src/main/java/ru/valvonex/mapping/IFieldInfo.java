package ru.valvonex.mapping;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Handler of one mapped field: reads it from JSON (the parser stands on the field's value), reads
 * and writes it on a Parcel, and copies it between two objects.
 */
public interface IFieldInfo<T> {
    void read(T object, JsonParser parser, JsonNode node) throws IOException;

    void read(T object, Parcel parcel);

    void write(T object, Parcel parcel);

    void clone(T to, T from);

    String getName();
}
