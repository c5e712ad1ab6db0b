/*
 * Builds, copies and moves Season objects between JSON, a Parcel and another Season. The class
 * creates instances and arrays and reports a fixed version constant. Its fill method registers
 * three handlers keyed by JSON name. The two int fields are copied by value, and the title is
 * interned whenever it is read.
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
import ru.valvonex.models.content.Season;

/**
 * Holds no state, so one instance can serve every Season.
 */
public final class SeasonObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The Class argument is not used; each call returns a new Season, unchecked-cast to T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Season();
    }

    /**
     * Allocates a Season array of that length with null slots; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Season[size];
    }

    /**
     * A literal constant, unchanged by edits to fill.
     */
    @Override
    public int getCurrentVersion() {
        return 833633285;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int field. JSON uses tryParseInteger, and readInt and writeInt must stay paired on the
        // Parcel side.
        map.put("id", new JacksonJsoner.FieldInfoInt<Season>() {
            @Override
            public void read(Season object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Season object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Season object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Season to, Season from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Season.id";
            }
        });

        // Same int handling as id.
        map.put("number", new JacksonJsoner.FieldInfoInt<Season>() {
            @Override
            public void read(Season object, JsonParser parser, JsonNode node) throws IOException {
                object.number = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Season object, Parcel parcel) {
                object.number = parcel.readInt();
            }

            @Override
            public void write(Season object, Parcel parcel) {
                parcel.writeInt(object.number);
            }

            @Override
            public void clone(Season to, Season from) {
                to.number = from.number;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Season.number";
            }
        });

        // String field. The null check keeps intern from throwing on a JSON or Parcel null, and
        // interning lets equal titles share one instance.
        map.put("title", new JacksonJsoner.FieldInfo<Season, String>() {
            @Override
            public void read(Season object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Season object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Season object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Season to, Season from) {
                // Copying the reference is enough because String is immutable.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Season.title";
            }
        });
    }
}
