/*
 * Describes PromoImage to the mapping layer with two String handlers, "content_format" and "url".
 * Each handler reads its field from a JSON parser or a Parcel, writes it to a Parcel, and copies
 * it between instances. Both read paths intern any non-null value, so repeated formats or URLs
 * share one String instance. getName reports the Java field name, which need not match the map
 * key.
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
import ru.valvonex.models.promo.PromoImage;

public final class PromoImageObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored, so every call returns a new PromoImage.
        return (T) new PromoImage();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size throws NegativeArraySizeException before any cast happens.
        return (T[]) new PromoImage[size];
    }

    @Override
    public int getCurrentVersion() {
        return -95092022;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key is "content_format", while the field it fills is contentFormat, as getName below
        // shows.
        map.put("content_format", new JacksonJsoner.FieldInfo<PromoImage, String>() {
            @Override
            public void read(PromoImage object, JsonParser parser, JsonNode node) throws IOException {
                object.contentFormat = parser.getValueAsString();
                // The null guard is needed before intern. A null value leaves contentFormat null
                // instead of throwing.
                if (object.contentFormat != null) object.contentFormat = object.contentFormat.intern();
            }

            @Override
            public void read(PromoImage object, Parcel parcel) {
                object.contentFormat = parcel.readString();
                if (object.contentFormat != null) object.contentFormat = object.contentFormat.intern();
            }

            @Override
            public void write(PromoImage object, Parcel parcel) {
                parcel.writeString(object.contentFormat);
            }

            @Override
            public void clone(PromoImage to, PromoImage from) {
                // String is immutable, so sharing the reference is enough for a copy.
                to.contentFormat = from.contentFormat;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.PromoImage.contentFormat";
            }
        });

        map.put("url", new JacksonJsoner.FieldInfo<PromoImage, String>() {
            @Override
            public void read(PromoImage object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                // The same null guard and interning as contentFormat: equal URLs read from JSON
                // end up as one shared instance.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(PromoImage object, Parcel parcel) {
                object.url = parcel.readString();
                // The Parcel path interns too, so values read from JSON and from a Parcel share
                // instances.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(PromoImage object, Parcel parcel) {
                // This must stay paired with readString above; the two sides have to agree on the
                // string encoding.
                parcel.writeString(object.url);
            }

            @Override
            public void clone(PromoImage to, PromoImage from) {
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.promo.PromoImage.url";
            }
        });
    }
}
