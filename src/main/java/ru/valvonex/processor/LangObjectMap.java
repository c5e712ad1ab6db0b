/*
 * Gives the mapping layer what it needs to handle Lang objects. It provides a factory for single
 * instances and arrays, a fixed version number, and two field handlers registered under the JSON
 * keys "name" and "title". Each handler reads its string field from a JSON parser or a Parcel,
 * writes it back to a Parcel and copies it between two instances. Both fields are interned after
 * every read, whichever source they come from.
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
import ru.valvonex.models.content.Lang;

public final class LangObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Lang();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Lang[size];
    }

    @Override
    public int getCurrentVersion() {
        return -95092022;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The Parcel side is symmetric: write emits the value with writeString and the Parcel read
        // takes it back with readString, so changing one side means changing the other.
        map.put("name", new JacksonJsoner.FieldInfo<Lang, String>() {
            @Override
            public void read(Lang object, JsonParser parser, JsonNode node) throws IOException {
                object.name = parser.getValueAsString();
                // Interning makes equal names share one String instance. The null check is needed
                // because calling intern on a missing value would throw NullPointerException.
                if (object.name != null) object.name = object.name.intern();
            }

            @Override
            public void read(Lang object, Parcel parcel) {
                object.name = parcel.readString();
                if (object.name != null) object.name = object.name.intern();
            }

            @Override
            public void write(Lang object, Parcel parcel) {
                parcel.writeString(object.name);
            }

            @Override
            public void clone(Lang to, Lang from) {
                // Strings are immutable, so copying the reference is enough to give the target its
                // own usable value.
                to.name = from.name;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Lang.name";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<Lang, String>() {
            @Override
            public void read(Lang object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Lang object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Lang object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Lang to, Lang from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Lang.title";
            }
        });
    }
}
