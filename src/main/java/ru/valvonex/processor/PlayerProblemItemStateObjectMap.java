/*
 * Supplies the mapping layer with fresh PlayerProblemItemState objects and arrays, reports version
 * 0, and registers no field handlers, so fill leaves the map it receives unchanged.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.state.PlayerProblemItemState;

public final class PlayerProblemItemStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The Class argument is ignored, and this exact type is built on every call.
        return (T) new PlayerProblemItemState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PlayerProblemItemState[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
