/*
 * Supplies new CardlistContent objects and arrays to the mapping layer, reports version 0 and adds
 * nothing in fill.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.content.CardlistContent;

public final class CardlistContentObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new CardlistContent();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size throws NegativeArraySizeException, and zero yields an empty array.
        return (T[]) new CardlistContent[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
