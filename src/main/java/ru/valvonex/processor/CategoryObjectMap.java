/*
 * Describes how a Category is created, read, written and copied field by field. fill puts one
 * handler per field into the map, keyed by the bare field name. genres goes through the array
 * helpers of JacksonJsoner, Serializer and Copier, while id is a primitive int handled directly.
 * Each handler pairs a JSON read, a Parcel read, a Parcel write and a clone, so a change to a
 * field's type must be made in all four places to keep them matching.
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
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.Genre;

public final class CategoryObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is not used; any call yields a new Category.
        return (T) new Category();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Category[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed non-zero version, unlike the field-less maps here that return 0.
        return 424303239;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("genres", new JacksonJsoner.FieldInfo<Category, Genre[]>() {
            @Override
            public void read(Category object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length Genre array only fixes the element type; the
                // collection allocates a result of its own size.
                object.genres = JacksonJsoner.readArray(parser, node, Genre.class).toArray(new Genre[0]);
            }

            @Override
            public void read(Category object, Parcel parcel) {
                // Mirrors the write below; both name Genre.class as the element type.
                object.genres = Serializer.readArray(parcel, Genre.class);
            }

            @Override
            public void write(Category object, Parcel parcel) {
                Serializer.writeArray(parcel, object.genres, Genre.class);
            }

            @Override
            public void clone(Category to, Category from) {
                to.genres = Copier.cloneArray(from.genres, Genre.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.genres";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<Category>() {
            @Override
            public void read(Category object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Category object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Category object, Parcel parcel) {
                // Writes the raw int; the Parcel read above takes it back with readInt, so the two
                // must stay a pair.
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Category to, Category from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.id";
            }
        });
    }
}
