/*
 * Wraps a Jackson tree node and reads typed values from it by key, treating a missing key, a JSON
 * null and a null node alike as absent, while nested objects and arrays are handed to
 * JacksonJsoner.
 */
package ru.valvonex.mapping;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/** Keyed access to the JSON object a CustomJsonable was read from. */
public final class JsonableReader {
    private final JsonNode mData;

    public JsonableReader(JsonNode data) {
        mData = data;
    }

    public JsonNode getData() {
        return mData;
    }

    /**
     * A missing key and an explicit JSON null both come back as null, so every typed reader below
     * falls back to its default.
     */
    private JsonNode get(String key) {
        final JsonNode value = mData != null ? mData.get(key) : null;
        return value == null || value.isNull() ? null : value;
    }

    /**
     * Unlike get, a key that holds JSON null still counts as present here.
     */
    public boolean contains(String key) {
        return mData != null && mData.has(key);
    }

    public boolean readBoolean(String key) {
        final JsonNode value = get(key);
        if (value == null) {
            return false;
        }
        // Text is checked by hand: "TRUE" and "1" give true, and any other text gives false.
        if (value.isTextual()) {
            final String text = value.asText().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        return value.asBoolean();
    }

    public int readInt(String key) {
        return readInt(key, 0);
    }

    public int readInt(String key, int defaultValue) {
        final JsonNode value = get(key);
        // A value Jackson cannot turn into an int, such as the text "abc", also yields
        // defaultValue.
        return value == null ? defaultValue : value.asInt(defaultValue);
    }

    public String readString(String key) {
        final JsonNode value = get(key);
        if (value == null) {
            return null;
        }
        // Scalars come back as their text, so the number 5 reads as "5"; an object or array comes
        // back as its JSON text.
        return value.isValueNode() ? value.asText() : value.toString();
    }

    public <T> T readObject(String key, Class<T> cl) throws IOException {
        return JacksonJsoner.readObject(get(key), cl);
    }

    public <T> T[] readObjectArray(String key, Class<T> cl) throws IOException {
        return JacksonJsoner.readArray(get(key), cl);
    }
}
