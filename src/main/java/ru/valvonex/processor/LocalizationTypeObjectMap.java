/*
 * Registers the mapping for LocalizationType: a factory for instances and arrays, a fixed version
 * constant, and four field handlers keyed by "description", "id", "lang" and "title". The two
 * strings are read with getValueAsString or readString and then interned. The id goes through the
 * primitive int handler. lang is a nested Lang object whose reading, writing and copying are
 * handed to JacksonJsoner, Serializer and Copier with Lang.class.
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
import ru.valvonex.models.content.Lang;
import ru.valvonex.models.content.LocalizationType;

public final class LocalizationTypeObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl and always builds a LocalizationType. The unchecked cast defers any type
        // mismatch to the point where the caller uses the result.
        return (T) new LocalizationType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size throws NegativeArraySizeException, and zero gives an empty
        // LocalizationType array cast to T[].
        return (T[]) new LocalizationType[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returned as is on each call; it is not computed from the registered fields.
        return -833992634;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("description", new JacksonJsoner.FieldInfo<LocalizationType, String>() {
            @Override
            public void read(LocalizationType object, JsonParser parser, JsonNode node) throws IOException {
                object.description = parser.getValueAsString();
                // Interning lets equal descriptions share one String. It is skipped for null,
                // which would otherwise throw NullPointerException.
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void read(LocalizationType object, Parcel parcel) {
                object.description = parcel.readString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void write(LocalizationType object, Parcel parcel) {
                parcel.writeString(object.description);
            }

            @Override
            public void clone(LocalizationType to, LocalizationType from) {
                // Strings are immutable, so sharing the reference between the two instances is
                // enough for a copy.
                to.description = from.description;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.LocalizationType.description";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<LocalizationType>() {
            @Override
            public void read(LocalizationType object, JsonParser parser, JsonNode node) throws IOException {
                // The int field cannot hold null, so the FieldInfoInt handler writes it with
                // writeInt and reads it back with readInt.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(LocalizationType object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(LocalizationType object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(LocalizationType to, LocalizationType from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.LocalizationType.id";
            }
        });

        map.put("lang", new JacksonJsoner.FieldInfo<LocalizationType, Lang>() {
            @Override
            public void read(LocalizationType object, JsonParser parser, JsonNode node) throws IOException {
                // Lang is a nested object, so reading is delegated to JacksonJsoner.readObject
                // with Lang.class rather than taken from a single token like the string fields.
                object.lang = JacksonJsoner.readObject(parser, node, Lang.class);
            }

            @Override
            public void read(LocalizationType object, Parcel parcel) {
                object.lang = Serializer.read(parcel, Lang.class);
            }

            @Override
            public void write(LocalizationType object, Parcel parcel) {
                // Serializer.write is given Lang.class explicitly, matching the Serializer.read
                // call above so that both directions use the same type.
                Serializer.write(parcel, object.lang, Lang.class);
            }

            @Override
            public void clone(LocalizationType to, LocalizationType from) {
                // The nested Lang is passed through Copier.cloneObject instead of having its
                // reference shared, as the string fields do.
                to.lang = Copier.cloneObject(from.lang, Lang.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.LocalizationType.lang";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<LocalizationType, String>() {
            @Override
            public void read(LocalizationType object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // Same interning rule as description: a non-null title is replaced with its pooled
                // instance.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(LocalizationType object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(LocalizationType object, Parcel parcel) {
                // Must mirror the Parcel read above: writeString here pairs with readString there.
                parcel.writeString(object.title);
            }

            @Override
            public void clone(LocalizationType to, LocalizationType from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.LocalizationType.title";
            }
        });
    }
}
