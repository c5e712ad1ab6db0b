/*
 * Maps ProblemCategory, an int id and a string title, between JSON, a Parcel and another instance.
 * fill registers one FieldInfo under each JSON key. The id travels as a primitive int through
 * FieldInfoInt. The title is interned after each read and copied by reference.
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
import ru.valvonex.models.problemcategories.ProblemCategory;

public final class ProblemCategoryObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ProblemCategory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ProblemCategory[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1513615276;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<ProblemCategory>() {
            @Override
            public void read(ProblemCategory object, JsonParser parser, JsonNode node) throws IOException {
                // Turning the JSON token into an int is left to JacksonJsoner.tryParseInteger
                // instead of reading it straight from the parser.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ProblemCategory object, Parcel parcel) {
                // Pairs with the writeInt in write; changing one side without the other would
                // break reading back a written id.
                object.id = parcel.readInt();
            }

            @Override
            public void write(ProblemCategory object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(ProblemCategory to, ProblemCategory from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.problemcategories.ProblemCategory.id";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<ProblemCategory, String>() {
            @Override
            public void read(ProblemCategory object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // The null check keeps intern off a null title, which getValueAsString gives for a
                // JSON null, object or array.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(ProblemCategory object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(ProblemCategory object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(ProblemCategory to, ProblemCategory from) {
                // Copying the reference is enough for a String, which cannot be changed in place.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.problemcategories.ProblemCategory.title";
            }
        });
    }
}
