package ru.valvonex.mapping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyed output of a CustomJsonable into the JSON object being written. AllFields is true when the
 * whole object is kept (local storage) and false when only the server's fields are sent.
 */
public final class JsonableWriter {
    public final boolean AllFields;
    private final JSONObject mJson;

    public JsonableWriter(JSONObject json, boolean allFields) {
        mJson = json;
        AllFields = allFields;
    }

    public void writeInt(String key, int value) throws JSONException {
        mJson.put(key, value);
    }

    public void writeString(String key, String value) throws JSONException {
        mJson.put(key, value);
    }

    public void writeObject(String key, Object value) throws JSONException {
        mJson.put(key, Jsoner.toJsonValue(value, AllFields));
    }

    public void writeObjectArray(String key, Object[] values) throws JSONException {
        mJson.put(key, Jsoner.toJsonValue(values, AllFields));
    }
}
