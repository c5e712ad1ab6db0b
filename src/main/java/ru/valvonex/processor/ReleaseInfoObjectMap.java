/*
 * Maps ReleaseInfo through three handlers: longs under "date_interval_max" and
 * "date_interval_min", and a String under "text". Each handler reads its field from JSON, reads it
 * from and writes it to a Parcel, copies it between two ReleaseInfo objects, and names it by its
 * fully qualified field path. The two long handlers differ only in the field they touch. create
 * and createArray build ReleaseInfo objects and arrays, and getCurrentVersion returns a fixed
 * constant.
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
import ru.valvonex.models.content.ReleaseInfo;

public final class ReleaseInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ReleaseInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ReleaseInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1922512221;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("date_interval_max", new JacksonJsoner.FieldInfoLong<ReleaseInfo>() {
            @Override
            public void read(ReleaseInfo object, JsonParser parser, JsonNode node) throws IOException {
                // The parsing of the long is left to JacksonJsoner.tryParseLong, the same helper
                // the minimum handler uses.
                object.date_interval_max = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(ReleaseInfo object, Parcel parcel) {
                object.date_interval_max = parcel.readLong();
            }

            @Override
            public void write(ReleaseInfo object, Parcel parcel) {
                parcel.writeLong(object.date_interval_max);
            }

            @Override
            public void clone(ReleaseInfo to, ReleaseInfo from) {
                // A long copies by value, so later changes to either object's bound do not reach
                // the other.
                to.date_interval_max = from.date_interval_max;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ReleaseInfo.date_interval_max";
            }
        });

        map.put("date_interval_min", new JacksonJsoner.FieldInfoLong<ReleaseInfo>() {
            @Override
            public void read(ReleaseInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.date_interval_min = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(ReleaseInfo object, Parcel parcel) {
                object.date_interval_min = parcel.readLong();
            }

            @Override
            public void write(ReleaseInfo object, Parcel parcel) {
                parcel.writeLong(object.date_interval_min);
            }

            @Override
            public void clone(ReleaseInfo to, ReleaseInfo from) {
                to.date_interval_min = from.date_interval_min;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ReleaseInfo.date_interval_min";
            }
        });

        map.put("text", new JacksonJsoner.FieldInfo<ReleaseInfo, String>() {
            @Override
            public void read(ReleaseInfo object, JsonParser parser, JsonNode node) throws IOException {
                // Takes the token's text; a JSON number such as 7 becomes "7", while a JSON null,
                // object or array leaves text null.
                object.text = parser.getValueAsString();
                // Interning lets repeated release texts share one String; the null test skips
                // intern when the token gave no text.
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(ReleaseInfo object, Parcel parcel) {
                object.text = parcel.readString();
                // The Parcel path interns too, so an equal text read from either source is the
                // same canonical instance.
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(ReleaseInfo object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(ReleaseInfo to, ReleaseInfo from) {
                // Assigning the reference is a full copy for an immutable String.
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ReleaseInfo.text";
            }
        });
    }
}
