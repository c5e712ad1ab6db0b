/*
 * Registers a single handler, keyed values, that moves the ContentQuality enum array of
 * ContentQualityArray between JSON, a Parcel and another object, next to the factory methods for
 * instances and arrays. All element handling is delegated to the JacksonJsoner, Serializer and
 * Copier helpers, each given ContentQuality.class as the element type.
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
import ru.valvonex.models.ContentQualityArray;
import ru.valvonex.models.format.ContentQuality;

public final class ContentQualityArrayObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ContentQualityArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ContentQualityArray[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1415232969;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("values", new JacksonJsoner.FieldInfo<ContentQualityArray, ContentQuality[]>() {
            @Override
            public void read(ContentQualityArray object, JsonParser parser, JsonNode node) throws IOException {
                object.values = JacksonJsoner.readEnumArray(parser, ContentQuality.class);
            }

            @Override
            public void read(ContentQualityArray object, Parcel parcel) {
                object.values = Serializer.readEnumArray(parcel, ContentQuality.class);
            }

            @Override
            public void write(ContentQualityArray object, Parcel parcel) {
                // Write and the Parcel read both go through the Serializer enum-array pair with
                // the same element class. The two must change together, or a parcel written by one
                // side will no longer match what the other side reads.
                Serializer.writeEnumArray(parcel, object.values, ContentQuality.class);
            }

            @Override
            public void clone(ContentQualityArray to, ContentQualityArray from) {
                // Goes through Copier.cloneArray instead of assigning the source's array reference
                // directly, unlike the plain field copies used for primitives and strings.
                to.values = Copier.cloneArray(from.values, ContentQuality.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentQualityArray.values";
            }
        });
    }
}
