package ru.valvonex.processor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.mapping.value.IUniqueFieldsMap;
import ru.valvonex.mapping.value.UniqueKey;

/**
 * Unique keys of the model classes. A class without a registered key is keyed by its fields marked
 * {@code @Value(uniqueField = true)}, joined in declaration order; a class without such fields has
 * no key.
 */
public final class UniqueFieldsMapFiller implements IUniqueFieldsMap {
    private final Map<Class<?>, UniqueKey<?>> mKeys = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Field>> mFields = new ConcurrentHashMap<>();

    @Override
    public <T> void addUniqueKey(Class<T> clazz, UniqueKey<T> key) {
        mKeys.put(clazz, key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> String getUniqueKey(T value, Class topClazz) {
        if (value == null) {
            return null;
        }
        final Class<?> top = topClazz != null ? topClazz : value.getClass();
        for (Class<?> c = top; c != null; c = c.getSuperclass()) {
            final UniqueKey<T> key = (UniqueKey<T>) mKeys.get(c);
            if (key != null) {
                return key.getKey(value);
            }
        }
        final List<Field> fields = uniqueFields(top);
        if (fields.isEmpty()) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(top.getName());
        for (Field field : fields) {
            try {
                sb.append('\u0001').append(field.get(value));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                return null;
            }
        }
        return sb.toString();
    }

    private List<Field> uniqueFields(Class<?> cl) {
        List<Field> fields = mFields.get(cl);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = cl; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    final Value annotation = field.getAnnotation(Value.class);
                    if (annotation != null && annotation.uniqueField() && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            mFields.put(cl, fields);
        }
        return fields;
    }
}
