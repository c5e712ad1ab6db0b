package ru.valvonex.mapping;

import org.json.JSONException;

import java.io.IOException;

/**
 * Objects with JSON parts that the field table does not cover. read runs after the mapped fields,
 * write after the annotated fields were written.
 */
public interface CustomJsonable {
    void read(JsonableReader reader) throws IOException;

    void write(JsonableWriter writer) throws JSONException;
}
