/*
 * Creates ForeignCountryTitleState instances for the mapping layer: create ignores its class
 * argument and returns a new ForeignCountryTitleState, createArray allocates an array of that
 * type, the version is 0 and fill registers no fields.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.state.ForeignCountryTitleState;

public final class ForeignCountryTitleStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ForeignCountryTitleState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ForeignCountryTitleState[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
