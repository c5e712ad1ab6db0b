/*
 * Builds the comma-separated JSON key list of a model class by reflection over its @Value fields,
 * then caches the result per class.
 */
package ru.valvonex.mapi;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.processor.Value;

/**
 * The "fields" request parameter: the JSON keys of a model's server fields, comma-separated, so
 * the server sends only those.
 */
public final class FieldsParameterBuilder {

    private static final Map<Class<?>, String> CACHE = new ConcurrentHashMap<>();

    private FieldsParameterBuilder() {
    }

    public static String getFieldsParameter(Class<?> type) {
        String fields = CACHE.get(type);
        if (fields == null) {
            final Set<String> names = new LinkedHashSet<>();
            // Walks from the class up through its superclasses and stops before Object, so
            // subclass fields come before inherited ones.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final Value value = field.getAnnotation(Value.class);
                    // Static fields and fields marked skipReadWrite are left out.
                    if (value == null || Modifier.isStatic(field.getModifiers()) || value.skipReadWrite()) continue;
                    // For example, @Value int id plus @Value(jsonKey = "title") String name gives
                    // "id,title"; the LinkedHashSet keeps the first position of a key and drops a
                    // repeated one.
                    names.add(Value.EMPTY_KEY.equals(value.jsonKey()) ? field.getName() : value.jsonKey());
                }
            }
            fields = String.join(",", names);
            // Two threads may build the same class at once; both get the same string, so the later
            // put changes nothing.
            CACHE.put(type, fields);
        }
        return fields;
    }
}
