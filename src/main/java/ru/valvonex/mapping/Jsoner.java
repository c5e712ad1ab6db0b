/*
 * Turns model objects into org.json values by walking their @Value fields through reflection,
 * recursing into arrays, collections and maps, and then lets a CustomJsonable add its own keys.
 * The list of annotated fields for each class is gathered on first use and kept in a shared cache.
 * Parsing text into objects is passed straight to JacksonJsoner.
 */
package ru.valvonex.mapping;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.mapping.value.EnumTokensMap;
import ru.valvonex.processor.Value;

/**
 * Writes models as org.json values from their @Value fields (the JSON key, else the field name);
 * reading goes through JacksonJsoner. With allFields off the server form is written: fields whose
 * server form differs (serverField) are left to the object's CustomJsonable.write.
 */
public final class Jsoner {
    /**
     * Annotated instance fields per class, the class's own fields before inherited ones, filled on
     * first request by fields().
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private Jsoner() {
    }

    public static <T> T read(String json, Class<T> cl) throws IOException {
        return JacksonJsoner.read(json, cl);
    }

    /** The whole object as JSON text, or null for null or an object that cannot be written. */
    public static String toString(Object value) {
        try {
            final Object json = toJsonValue(value, true);
            // toJsonValue maps null to JSONObject.NULL, so a null input gives null here rather
            // than the text "null".
            return json == null || json == JSONObject.NULL ? null : json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray toArray(String[] values) {
        // Null input gives an empty array rather than null.
        final JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /** An element that cannot be written becomes null. */
    public static <T> JSONArray toArray(T[] values, boolean allFields) {
        final JSONArray array = new JSONArray();
        if (values != null) {
            for (T value : values) {
                try {
                    // One failing element does not abort the array; its slot holds JSON null so
                    // the positions of the other elements are kept.
                    array.put(toJsonValue(value, allFields));
                } catch (JSONException e) {
                    array.put(JSONObject.NULL);
                }
            }
        }
        return array;
    }

    static Object toJsonValue(Object value, boolean allFields) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return value;
        }
        // org.json refuses non-finite numbers, so NaN and infinities become JSON null, while other
        // numbers such as a Double 1.5 pass through unchanged.
        if (value instanceof Number) {
            final double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? JSONObject.NULL : value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            // Enums are written by token: getToken() for a TokenizedEnum, name() otherwise.
            return EnumTokensMap.toToken((Enum<?>) value);
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // Primitive arrays are covered too, because Array.get boxes each element before the
        // recursive call.
        if (value.getClass().isArray()) {
            final JSONArray array = new JSONArray();
            final int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJsonValue(Array.get(value, i), allFields));
            }
            return array;
        }
        if (value instanceof Collection) {
            final JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item, allFields));
            }
            return array;
        }
        if (value instanceof Map) {
            final JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings, so an Integer key 7 becomes "7".
                json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue(), allFields));
            }
            return json;
        }
        // Anything not matched above is treated as a model and written from its annotated fields.
        return toJson(value, allFields);
    }

    private static JSONObject toJson(Object value, boolean allFields) throws JSONException {
        final JSONObject json = new JSONObject();
        for (Field field : fields(value.getClass())) {
            final Value annotation = field.getAnnotation(Value.class);
            // In the server form, serverField fields are skipped here and left to the object's
            // CustomJsonable.write.
            if (!allFields && annotation.serverField()) {
                continue;
            }
            final Object fieldValue;
            try {
                fieldValue = field.get(value);
            } catch (IllegalAccessException e) {
                continue;
            }
            // Null field values are left out instead of being written as JSON null.
            if (fieldValue != null) {
                final String key = annotation.jsonKey().isEmpty() ? field.getName() : annotation.jsonKey();
                json.put(key, toJsonValue(fieldValue, allFields));
            }
        }
        // Custom output runs after the reflected fields, so a key it writes replaces a field
        // already written under the same key.
        if (value instanceof CustomJsonable) {
            ((CustomJsonable) value).write(new JsonableWriter(json, allFields));
        }
        return json;
    }

    private static List<Field> fields(Class<?> cl) {
        List<Field> fields = FIELDS.get(cl);
        if (fields == null) {
            fields = new ArrayList<>();
            // Walks up the superclasses but stops before Object, so inherited @Value fields are
            // collected after the class's own.
            for (Class<?> c = cl; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final Value annotation = field.getAnnotation(Value.class);
                    if (annotation != null && !annotation.skipReadWrite() && !Modifier.isStatic(field.getModifiers())) {
                        // Lets field.get in toJson read private fields.
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(cl, fields);
        }
        return fields;
    }
}
