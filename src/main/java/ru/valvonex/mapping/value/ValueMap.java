/*
 * Builds the map from model class to field table lazily, with double-checked locking. The first
 * get runs the subclass's fill on a fresh local map and only then publishes it through the
 * volatile field, so no thread sees a half-filled map.
 */
package ru.valvonex.mapping.value;

import java.util.HashMap;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;

/** Registry of the field tables by model class, filled once on first lookup. */
public abstract class ValueMap {
    private volatile HashMap<Class<?>, ObjectMap<String, IFieldInfo>> mMap;

    public abstract void fill(HashMap<Class<?>, ObjectMap<String, IFieldInfo>> valueMap);

    public ObjectMap<String, IFieldInfo> get(Class<?> cl) {
        HashMap<Class<?>, ObjectMap<String, IFieldInfo>> map = mMap;
        if (map == null) {
            synchronized (this) {
                if (mMap == null) {
                    final HashMap<Class<?>, ObjectMap<String, IFieldInfo>> filled = new HashMap<>();
                    fill(filled);
                    mMap = filled;
                }
                map = mMap;
            }
        }
        // A null class gives null without looking anything up.
        return cl == null ? null : map.get(cl);
    }
}
