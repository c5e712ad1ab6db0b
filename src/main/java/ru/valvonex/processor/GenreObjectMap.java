/*
 * Maps Genre for the mapping layer: create and createArray build Genre objects and arrays, and
 * fill registers a single handler under the key "id" that moves the int id field between JSON, a
 * Parcel and another Genre.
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
import ru.valvonex.models.content.Genre;

public final class GenreObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Genre();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Genre[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed nonzero constant, unlike the 0 reported by the maps here that register no
        // fields.
        return 104431;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<Genre>() {
            @Override
            public void read(Genre object, JsonParser parser, JsonNode node) throws IOException {
                // Parsing of the current JSON value is left to JacksonJsoner.tryParseInteger; the
                // node argument goes unused.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                // readInt mirrors the writeInt in write, so the two calls must change together; a
                // primitive int has no null case to guard.
                object.id = parcel.readInt();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Genre to, Genre from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Genre.id";
            }
        });
    }
}
