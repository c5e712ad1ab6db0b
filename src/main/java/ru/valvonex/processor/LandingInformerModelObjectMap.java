/*
 * Registers field descriptors for LandingInformerModel's three String fields, color, hru and text,
 * under JSON keys of the same names. Each descriptor reads its field from a JsonParser or a
 * Parcel, writes it to a Parcel, copies it between two instances and reports the model field's
 * fully qualified name. All three follow one pattern: values are interned after every read and
 * copied by reference on clone. create and createArray supply the model instances and arrays that
 * the descriptors fill.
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
import ru.valvonex.models.screen.LandingInformerModel;

public final class LandingInformerModelObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Always returns a new empty model; the Class argument plays no part in the choice.
        return (T) new LandingInformerModel();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new LandingInformerModel[size];
    }

    @Override
    public int getCurrentVersion() {
        return -245865169;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Map.put replaces any earlier entry under the same key, so each key must stay unique
        // within fill, or a field silently loses its descriptor.
        map.put("color", new JacksonJsoner.FieldInfo<LandingInformerModel, String>() {
            @Override
            public void read(LandingInformerModel object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives the text of a scalar token and null for a JSON null, an
                // array or an object, and that null is stored unchanged.
                object.color = parser.getValueAsString();
                if (object.color != null) object.color = object.color.intern();
            }

            @Override
            public void read(LandingInformerModel object, Parcel parcel) {
                object.color = parcel.readString();
                if (object.color != null) object.color = object.color.intern();
            }

            @Override
            public void write(LandingInformerModel object, Parcel parcel) {
                // A null color is passed straight to writeString; the null check in the Parcel
                // read handles whatever readString returns for it.
                parcel.writeString(object.color);
            }

            @Override
            public void clone(LandingInformerModel to, LandingInformerModel from) {
                // Strings are immutable, so sharing the reference gives the copy the same value
                // without any allocation.
                to.color = from.color;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.LandingInformerModel.color";
            }
        });

        map.put("hru", new JacksonJsoner.FieldInfo<LandingInformerModel, String>() {
            @Override
            public void read(LandingInformerModel object, JsonParser parser, JsonNode node) throws IOException {
                object.hru = parser.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(LandingInformerModel object, Parcel parcel) {
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(LandingInformerModel object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public void clone(LandingInformerModel to, LandingInformerModel from) {
                to.hru = from.hru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.LandingInformerModel.hru";
            }
        });

        map.put("text", new JacksonJsoner.FieldInfo<LandingInformerModel, String>() {
            @Override
            public void read(LandingInformerModel object, JsonParser parser, JsonNode node) throws IOException {
                object.text = parser.getValueAsString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(LandingInformerModel object, Parcel parcel) {
                // Parcel reads follow the same intern step as JSON reads, so a text restored from
                // a Parcel is shared with one parsed from JSON when the contents match.
                object.text = parcel.readString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(LandingInformerModel object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(LandingInformerModel to, LandingInformerModel from) {
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.LandingInformerModel.text";
            }
        });
    }
}
