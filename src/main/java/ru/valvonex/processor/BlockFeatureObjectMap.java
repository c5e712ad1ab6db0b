/*
 * Maps the two string fields of BlockFeature, icon and text. fill registers one FieldInfo per JSON
 * key, and each one reads the string from JSON or from a Parcel, interns it if it is not null,
 * writes it back to a Parcel, and copies the reference when cloning. create and createArray supply
 * the empty BlockFeature or array that these callbacks fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.landing.BlockFeature;

public final class BlockFeatureObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always returns a new BlockFeature. The erased unchecked cast means a wrong T
     * surfaces as ClassCastException at the caller's use site.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new BlockFeature();
    }

    /**
     * The runtime element type is BlockFeature whatever T is, so other types cannot be stored in
     * the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new BlockFeature[size];
    }

    /**
     * Fixed literal, not derived from the registered fields.
     */
    @Override
    public int getCurrentVersion() {
        return -95092022;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("icon", new JacksonJsoner.FieldInfo<BlockFeature, String>() {
            @Override
            public void read(BlockFeature object, JsonParser parser, JsonNode node) throws IOException {
                // A JSON null gives null from getValueAsString, hence the guard before interning.
                // The node argument is not used.
                object.icon = parser.getValueAsString();
                if (object.icon != null) object.icon = object.icon.intern();
            }

            @Override
            public void read(BlockFeature object, Parcel parcel) {
                // Interning on the Parcel path as well means the same icon string read from either
                // source is one shared instance.
                object.icon = parcel.readString();
                if (object.icon != null) object.icon = object.icon.intern();
            }

            @Override
            public void write(BlockFeature object, Parcel parcel) {
                parcel.writeString(object.icon);
            }

            @Override
            public void clone(BlockFeature to, BlockFeature from) {
                // Reference copy only. String immutability keeps the two objects independent.
                to.icon = from.icon;
            }

            @Override
            public String getName() {
                // Literal fully qualified field name, which must be edited by hand if the model
                // field is renamed or moved.
                return "ru.valvonex.models.landing.BlockFeature.icon";
            }
        });

        // text follows the same read, intern, write and copy steps as icon.
        map.put("text", new JacksonJsoner.FieldInfo<BlockFeature, String>() {
            @Override
            public void read(BlockFeature object, JsonParser parser, JsonNode node) throws IOException {
                object.text = parser.getValueAsString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(BlockFeature object, Parcel parcel) {
                object.text = parcel.readString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(BlockFeature object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(BlockFeature to, BlockFeature from) {
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.BlockFeature.text";
            }
        });
    }
}
