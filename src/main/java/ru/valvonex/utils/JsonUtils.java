package ru.valvonex.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Puts the value under the key converted to the named type ("int", "long", "float", "double",
     * "bool"/"boolean"); any other type, or a value that does not convert, is put as a string.
     */
    public static void fillJsonWithTypedValue(JSONObject json, String key, Object value, Object type) throws JSONException {
        final String text = value == null ? null : String.valueOf(value);
        final String typeName = type == null ? "" : String.valueOf(type).toLowerCase();
        try {
            switch (typeName) {
                case "int":
                case "integer":
                    json.put(key, Integer.parseInt(text));
                    return;
                case "long":
                    json.put(key, Long.parseLong(text));
                    return;
                case "float":
                case "double":
                case "number":
                    json.put(key, Double.parseDouble(text));
                    return;
                case "bool":
                case "boolean":
                    json.put(key, Boolean.parseBoolean(text));
                    return;
                default:
                    break;
            }
        } catch (RuntimeException ignored) {
            // falls through to the string value
        }
        json.put(key, text);
    }
}
