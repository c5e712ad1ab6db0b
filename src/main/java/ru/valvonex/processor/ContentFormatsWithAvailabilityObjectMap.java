/*
 * Maps ContentFormatsWithAvailability for the mapping layer: create and createArray supply
 * instances and arrays, and fill registers two handlers, one for the boolean available and one for
 * the string content_format. Each handler reads its value from JSON or from a Parcel, writes it to
 * a Parcel, and copies it from one object to another. Each handler's Parcel read consumes exactly
 * what its own write produced: one byte for the flag and one string for the format.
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
import ru.valvonex.models.content.VideoFull.ContentFormatsWithAvailability;

public final class ContentFormatsWithAvailabilityObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ContentFormatsWithAvailability();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ContentFormatsWithAvailability[size];
    }

    @Override
    public int getCurrentVersion() {
        return 2035045005;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("available", new JacksonJsoner.FieldInfoBoolean<ContentFormatsWithAvailability>() {
            @Override
            public void read(ContentFormatsWithAvailability object, JsonParser parser, JsonNode node) throws IOException {
                object.available = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentFormatsWithAvailability object, Parcel parcel) {
                // Only the byte 1 decodes as true; 0 and any other byte give false. This matches
                // write, which emits 1 for true and 0 for false, so true makes the round trip 1
                // and back to true.
                object.available = parcel.readByte() == 1;
            }

            @Override
            public void write(ContentFormatsWithAvailability object, Parcel parcel) {
                parcel.writeByte((byte) (object.available ? 1 : 0));
            }

            @Override
            public void clone(ContentFormatsWithAvailability to, ContentFormatsWithAvailability from) {
                to.available = from.available;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.ContentFormatsWithAvailability.available";
            }
        });

        map.put("content_format", new JacksonJsoner.FieldInfo<ContentFormatsWithAvailability, String>() {
            @Override
            public void read(ContentFormatsWithAvailability object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null and for any value Jackson cannot
                // express as text, such as an object or an array, so the null check below is
                // required.
                object.content_format = parser.getValueAsString();
                // Interning lets objects that carry the same format text share one String
                // instance. Calling intern on null would throw, hence the guard.
                if (object.content_format != null) object.content_format = object.content_format.intern();
            }

            @Override
            public void read(ContentFormatsWithAvailability object, Parcel parcel) {
                object.content_format = parcel.readString();
                if (object.content_format != null) object.content_format = object.content_format.intern();
            }

            @Override
            public void write(ContentFormatsWithAvailability object, Parcel parcel) {
                parcel.writeString(object.content_format);
            }

            @Override
            public void clone(ContentFormatsWithAvailability to, ContentFormatsWithAvailability from) {
                // Strings are immutable, so sharing the reference is enough for a copy.
                to.content_format = from.content_format;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.ContentFormatsWithAvailability.content_format";
            }
        });
    }
}
