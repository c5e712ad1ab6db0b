/*
 * Creates PersonImages instances and arrays for the mapping layer and reports version 0. fill puts
 * no entries into the map.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.content.PersonImages;

public final class PersonImagesObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl, so every call yields a new PersonImages object.
        return (T) new PersonImages();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PersonImages[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
