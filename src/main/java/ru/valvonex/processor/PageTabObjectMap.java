package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.PageTab;

/**
 * Creates new PageTab instances and typed arrays, ignoring the class passed to create. fill
 * registers no field handlers, so the map passed to it is left as it was, and getCurrentVersion
 * returns 0.
 */
public final class PageTabObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new PageTab();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PageTab[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
