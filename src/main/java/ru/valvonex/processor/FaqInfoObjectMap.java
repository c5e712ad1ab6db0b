/*
 * Describes FaqInfo to the mapping layer so that instances can be created, read from JSON, written
 * to and read from a Parcel, and copied. fill puts two field handlers into the caller's map, keyed
 * by JSON name. The first handles details, an array of FaqInfoDetail passed through the array
 * helpers together with its element class. The second handles title, a string that is interned on
 * every read. Each handler's Parcel read must mirror its write.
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
import ru.valvonex.models.faq.FaqInfo;
import ru.valvonex.models.faq.FaqInfoDetail;

public final class FaqInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new FaqInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new FaqInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed value reported as this map's version, where the maps beside it that have no fields
        // return 0.
        return -560193860;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("details", new JacksonJsoner.FieldInfo<FaqInfo, FaqInfoDetail[]>() {
            @Override
            public void read(FaqInfo object, JsonParser parser, JsonNode node) throws IOException {
                // readArray yields a collection, and toArray with an empty FaqInfoDetail array
                // allocates an array of exactly the right size; for example, three JSON elements
                // give an array of length 3.
                object.details = JacksonJsoner.readArray(parser, node, FaqInfoDetail.class).toArray(new FaqInfoDetail[0]);
            }

            @Override
            public void read(FaqInfo object, Parcel parcel) {
                object.details = Serializer.readArray(parcel, FaqInfoDetail.class);
            }

            @Override
            public void write(FaqInfo object, Parcel parcel) {
                Serializer.writeArray(parcel, object.details, FaqInfoDetail.class);
            }

            @Override
            public void clone(FaqInfo to, FaqInfo from) {
                to.details = Copier.cloneArray(from.details, FaqInfoDetail.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.faq.FaqInfo.details";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<FaqInfo, String>() {
            @Override
            public void read(FaqInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // Interning makes equal titles share one String instance. The null check is needed
                // because calling intern on a null title would throw.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(FaqInfo object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(FaqInfo object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(FaqInfo to, FaqInfo from) {
                // Strings are immutable, so sharing the reference has the same effect as copying
                // the string.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.faq.FaqInfo.title";
            }
        });
    }
}
