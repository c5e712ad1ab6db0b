/*
 * Lets the mapping layer create FilterLanguage objects and move their two fields, an int id and a
 * string title, between JSON, a Parcel and another instance. fill registers one handler per field
 * under its JSON name. getName gives the class-qualified name instead; for example, the key title
 * maps to ru.valvonex.models.filter.FilterLanguage.title.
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
import ru.valvonex.models.filter.FilterLanguage;

public final class FilterLanguageObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new FilterLanguage();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new FilterLanguage[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed value reported as this map's version, where the maps with no fields return 0.
        return -1513615276;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<FilterLanguage>() {
            @Override
            public void read(FilterLanguage object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is parsed through tryParseInteger, while the Parcel pair below
                // stores the same field as one plain int.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(FilterLanguage object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(FilterLanguage object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(FilterLanguage to, FilterLanguage from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.FilterLanguage.id";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<FilterLanguage, String>() {
            @Override
            public void read(FilterLanguage object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // Interned so that equal titles share one instance. The null check skips intern,
                // which cannot be called on null.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(FilterLanguage object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(FilterLanguage object, Parcel parcel) {
                // Paired with readString in the read above, so the two must keep the same format.
                parcel.writeString(object.title);
            }

            @Override
            public void clone(FilterLanguage to, FilterLanguage from) {
                // Strings are immutable, so the copy may share the reference.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.FilterLanguage.title";
            }
        });
    }
}
