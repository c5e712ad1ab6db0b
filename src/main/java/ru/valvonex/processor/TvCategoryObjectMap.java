/*
 * Describes TvCategory to the mapping layer: create and createArray build instances and arrays,
 * and fill registers one field handler each for id, priority and title. Each handler reads its
 * field from a Jackson parser or a Parcel, writes it back to a Parcel, copies it from one instance
 * to another, and reports the field's fully qualified name through getName. Parcel reads use the
 * same kind of call as the matching write: int for the two numbers and string for the title.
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
import ru.valvonex.models.tv.TvCategory;

public final class TvCategoryObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The Class argument is not consulted, so the result is always a fresh TvCategory, cast to
        // whatever T the caller asked for.
        return (T) new TvCategory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Every slot of the returned array starts as null, and a negative size throws
        // NegativeArraySizeException.
        return (T[]) new TvCategory[size];
    }

    @Override
    public int getCurrentVersion() {
        return 833633285;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Each put stores one handler under the field's name, and a second put with the same key
        // would replace the earlier handler.
        map.put("id", new JacksonJsoner.FieldInfoInt<TvCategory>() {
            @Override
            public void read(TvCategory object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvCategory object, Parcel parcel) {
                // Pairs with write below: readInt takes back the single int that writeInt stored
                // for id.
                object.id = parcel.readInt();
            }

            @Override
            public void write(TvCategory object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(TvCategory to, TvCategory from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCategory.id";
            }
        });

        map.put("priority", new JacksonJsoner.FieldInfoInt<TvCategory>() {
            @Override
            public void read(TvCategory object, JsonParser parser, JsonNode node) throws IOException {
                object.priority = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvCategory object, Parcel parcel) {
                object.priority = parcel.readInt();
            }

            @Override
            public void write(TvCategory object, Parcel parcel) {
                parcel.writeInt(object.priority);
            }

            @Override
            public void clone(TvCategory to, TvCategory from) {
                to.priority = from.priority;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCategory.priority";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<TvCategory, String>() {
            @Override
            public void read(TvCategory object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // intern replaces the parsed string with the JVM's canonical copy, so two
                // categories both titled "Movies" share one String. The null check is needed
                // because a missing title cannot be interned.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(TvCategory object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(TvCategory object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(TvCategory to, TvCategory from) {
                // Sharing the reference is enough because String is immutable, and a null title is
                // copied as null.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCategory.title";
            }
        });
    }
}
