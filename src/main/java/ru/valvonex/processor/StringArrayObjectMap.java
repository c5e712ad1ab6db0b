/*
 * StringArray gets a mapping with one field handler. create and createArray build new StringArray
 * instances and arrays, and getCurrentVersion returns a fixed nonzero number. fill registers a
 * single handler for the values field: it reads the field from JSON, moves it through a Parcel
 * with paired string-array helpers, and copies it with Copier.cloneArray.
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
import ru.valvonex.models.StringArray;

public final class StringArrayObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new StringArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new StringArray[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1888107655;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("values", new JacksonJsoner.FieldInfo<StringArray, String[]>() {
            @Override
            public void read(StringArray object, JsonParser parser, JsonNode node) throws IOException {
                // readArray gives a collection of String, and toArray with an empty String[] makes
                // it allocate a new String[] of its own size, so three elements give an array of
                // length 3.
                object.values = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(StringArray object, Parcel parcel) {
                object.values = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(StringArray object, Parcel parcel) {
                // writeStringArray pairs with readStringArray in the Parcel read above; changing
                // either one alone breaks round trips.
                Serializer.writeStringArray(parcel, object.values);
            }

            @Override
            public void clone(StringArray to, StringArray from) {
                to.values = Copier.cloneArray(from.values, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.StringArray.values";
            }
        });
    }
}
