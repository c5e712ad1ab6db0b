package ru.valvonex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Returns the value of the named field, declared in the object's class or a superclass, or
     * null when there is none or it can't be read.
     */
    public static <T> Object readField(T object, String name) {
        if (object == null) return null;
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * "Class{field=value, ...}" for every non-static field of the object's class and superclasses.
     */
    public static String describeFields(Object object) {
        if (object == null) return "null";
        final StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                if (!first) sb.append(", ");
                first = false;
                sb.append(field.getName()).append('=');
                try {
                    field.setAccessible(true);
                    sb.append(field.get(object));
                } catch (Exception e) {
                    sb.append('?');
                }
            }
        }
        return sb.append('}').toString();
    }

    /**
     * The classes among the given ones that are the root class or a subclass of it.
     */
    public static <T> Collection<Class<? extends T>> allChildClasses(Collection<Class<? extends T>> classes, Class<?> rootClass) {
        final Set<Class<? extends T>> result = new LinkedHashSet<>();
        if (classes != null && rootClass != null) {
            for (Class<? extends T> c : classes) {
                if (rootClass.isAssignableFrom(c)) result.add(c);
            }
        }
        return result;
    }
}
