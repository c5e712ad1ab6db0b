/*
 * Describes ContentCount to the mapping layer. It creates instances and arrays, and registers one
 * handler, keyed by the JSON name count, that moves the int field between JSON, a Parcel and
 * another ContentCount. The handler's Parcel read and write must stay symmetric, one int each way.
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
import ru.valvonex.models.filter.ContentCount;

public final class ContentCountObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ContentCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ContentCount[size];
    }

    @Override
    public int getCurrentVersion() {
        return 104431;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key is the JSON field name, while the handler's getName reports the qualified Java
        // field path instead.
        map.put("count", new JacksonJsoner.FieldInfoInt<ContentCount>() {
            @Override
            public void read(ContentCount object, JsonParser parser, JsonNode node) throws IOException {
                object.count = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ContentCount object, Parcel parcel) {
                // Reads exactly the one int that write puts out, so a count of 42 written here
                // comes back as 42.
                object.count = parcel.readInt();
            }

            @Override
            public void write(ContentCount object, Parcel parcel) {
                parcel.writeInt(object.count);
            }

            @Override
            public void clone(ContentCount to, ContentCount from) {
                to.count = from.count;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.ContentCount.count";
            }
        });
    }
}
