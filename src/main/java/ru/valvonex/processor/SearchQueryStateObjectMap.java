/*
 * Registers how a SearchQueryState's query text and selection int are read from JSON, stored in a
 * Parcel, and copied. The mapping layer calls create or createArray for instances. It then uses
 * the handlers that fill puts in its map under the keys query and selection. Each Parcel write has
 * a matching read of the same type, so a write followed by a read restores both fields.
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
import ru.valvonex.models.screen.state.SearchQueryState;

public final class SearchQueryStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        // Ignores clazz and always builds a SearchQueryState.
        return (T) new SearchQueryState();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new SearchQueryState[size];
    }

    @Override
    public void fill(Map map) {
        map.put("query", new JacksonJsoner.FieldInfo<SearchQueryState, String>() {
            @Override
            public void read(SearchQueryState object, JsonParser jp, JsonNode tree) throws IOException {
                object.query = jp.getValueAsString();
                // Null stays null because intern can't be called on it. Any other string is
                // swapped for its pooled copy, so equal queries share one instance.
                if (object.query != null) object.query = object.query.intern();
            }

            @Override
            public void read(SearchQueryState object, Parcel in) {
                object.query = in.readString();
                if (object.query != null) object.query = object.query.intern();
            }

            @Override
            public void write(SearchQueryState object, Parcel out) {
                out.writeString(object.query);
            }

            @Override
            public void clone(SearchQueryState to, SearchQueryState from) {
                // Sharing the String reference is enough because strings are immutable.
                to.query = from.query;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.SearchQueryState.query";
            }
        });
        map.put("selection", new JacksonJsoner.FieldInfoInt<SearchQueryState>() {
            @Override
            public void read(SearchQueryState object, JsonParser jp, JsonNode tree) throws IOException {
                object.selection = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(SearchQueryState object, Parcel in) {
                // This must stay an int read to match writeInt below. A different width would
                // shift every value read after it from the same Parcel.
                object.selection = in.readInt();
            }

            @Override
            public void write(SearchQueryState object, Parcel out) {
                out.writeInt(object.selection);
            }

            @Override
            public void clone(SearchQueryState to, SearchQueryState from) {
                to.selection = from.selection;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.SearchQueryState.selection";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return -1598190742;
    }
}
