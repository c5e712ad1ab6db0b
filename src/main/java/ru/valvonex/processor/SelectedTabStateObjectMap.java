/*
 * SelectedTabState objects and arrays are built here, but no fields are described. create ignores
 * its Class argument and createArray allocates SelectedTabState[size]. The version is 0, and fill
 * leaves the map unchanged.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.models.screen.state.SelectedTabState;

public final class SelectedTabStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new SelectedTabState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new SelectedTabState[size];
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
    }
}
