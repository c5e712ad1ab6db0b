/*
 * Creates HtmlTextState objects for the mapping layer: create returns a new HtmlTextState whatever
 * class is passed, createArray allocates an HtmlTextState array of the requested size, the version
 * is 0 and fill registers no fields.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.state.HtmlTextState;

public final class HtmlTextStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new HtmlTextState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new HtmlTextState[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
