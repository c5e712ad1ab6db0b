/*
 * Describes Controls, a holder of two Control values, to the mapping layer: it builds instances
 * and arrays, and registers handlers for cancel and main. Both handlers have the same shape. Each
 * reads a nested Control from JSON through JacksonJsoner.readObject or from a Parcel through
 * Serializer.read, writes it back with Serializer.write, and copies it with Copier.cloneObject.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.Control;
import ru.valvonex.models.Controls;

public final class ControlsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Controls();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Controls[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1431137258;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Keys are JSON names. Because cancel and main are distinct keys, both handlers stay in
        // the map, whereas reusing a key would replace the earlier handler.
        map.put("cancel", new JacksonJsoner.FieldInfo<Controls, Control>() {
            @Override
            public void read(Controls object, JsonParser parser, JsonNode node) throws IOException {
                object.cancel = JacksonJsoner.readObject(parser, node, Control.class);
            }

            @Override
            public void read(Controls object, Parcel parcel) {
                object.cancel = Serializer.read(parcel, Control.class);
            }

            @Override
            public void write(Controls object, Parcel parcel) {
                // The Control.class passed here must match the one given to Serializer.read, so a
                // value written here can be read back as the same type.
                Serializer.write(parcel, object.cancel, Control.class);
            }

            @Override
            public void clone(Controls to, Controls from) {
                to.cancel = Copier.cloneObject(from.cancel, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Controls.cancel";
            }
        });

        map.put("main", new JacksonJsoner.FieldInfo<Controls, Control>() {
            @Override
            public void read(Controls object, JsonParser parser, JsonNode node) throws IOException {
                object.main = JacksonJsoner.readObject(parser, node, Control.class);
            }

            @Override
            public void read(Controls object, Parcel parcel) {
                object.main = Serializer.read(parcel, Control.class);
            }

            @Override
            public void write(Controls object, Parcel parcel) {
                Serializer.write(parcel, object.main, Control.class);
            }

            @Override
            public void clone(Controls to, Controls from) {
                // Copied through Copier.cloneObject instead of by reference, the same way as
                // cancel.
                to.main = Copier.cloneObject(from.main, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Controls.main";
            }
        });
    }
}
