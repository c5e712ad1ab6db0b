/*
 * Registers how the single age_restriction field of a Properties object is read from JSON, read
 * from and written to a Parcel, and copied between two instances. It also supplies new Properties
 * objects and arrays whenever the mapping layer asks for them.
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
import ru.valvonex.models.user.Properties;

public final class PropertiesObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always builds a new Properties, so the unchecked cast holds only when T is
     * Properties or one of its supertypes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Properties();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Properties[size];
    }

    @Override
    public int getCurrentVersion() {
        return 104431;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The entry is keyed by the JSON name. JSON values go through tryParseInteger, and the
        // Parcel keeps a plain int that writeInt stores and readInt reads back at the same width.
        map.put("age_restriction", new JacksonJsoner.FieldInfoInt<Properties>() {
            @Override
            public void read(Properties object, JsonParser parser, JsonNode node) throws IOException {
                object.age_restriction = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Properties object, Parcel parcel) {
                object.age_restriction = parcel.readInt();
            }

            @Override
            public void write(Properties object, Parcel parcel) {
                parcel.writeInt(object.age_restriction);
            }

            @Override
            public void clone(Properties to, Properties from) {
                to.age_restriction = from.age_restriction;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.Properties.age_restriction";
            }
        });
    }
}
