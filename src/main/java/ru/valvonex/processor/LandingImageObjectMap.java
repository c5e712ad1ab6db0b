/*
 * Maps the JSON keys height, url and width onto the public fields of LandingImage, and moves those
 * fields along three paths: parsing from a Jackson JsonParser, reading and writing a Parcel, and
 * copying from one instance into another. fill is the entry point. It puts one anonymous field
 * descriptor per key into a map that the caller supplies. create and createArray give the
 * instances and arrays those descriptors work on. The class keeps no state of its own, so the
 * filled map carries everything needed afterwards.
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
import ru.valvonex.models.landing.LandingImage;

public final class LandingImageObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is ignored, and every call returns a fresh LandingImage whatever class
        // is passed.
        return (T) new LandingImage();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The cast is unchecked, so a caller asking for an unrelated element type gets a
        // ClassCastException only where the array is used, not here.
        return (T[]) new LandingImage[size];
    }

    @Override
    public int getCurrentVersion() {
        return 749057819;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("height", new JacksonJsoner.FieldInfoInt<LandingImage>() {
            @Override
            public void read(LandingImage object, JsonParser parser, JsonNode node) throws IOException {
                // The int returned by tryParseInteger goes straight into the primitive field, so
                // height can never be null after a JSON read.
                object.height = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(LandingImage object, Parcel parcel) {
                // Reads the int that write below puts into the Parcel; changing the type on one
                // side without the other would misread this field.
                object.height = parcel.readInt();
            }

            @Override
            public void write(LandingImage object, Parcel parcel) {
                parcel.writeInt(object.height);
            }

            @Override
            public void clone(LandingImage to, LandingImage from) {
                to.height = from.height;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingImage.height";
            }
        });

        map.put("url", new JacksonJsoner.FieldInfo<LandingImage, String>() {
            @Override
            public void read(LandingImage object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                // intern swaps in the canonical pooled String, so equal urls across many images
                // share one instance. A null value is skipped because calling intern on null would
                // throw.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(LandingImage object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(LandingImage object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(LandingImage to, LandingImage from) {
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingImage.url";
            }
        });

        map.put("width", new JacksonJsoner.FieldInfoInt<LandingImage>() {
            @Override
            public void read(LandingImage object, JsonParser parser, JsonNode node) throws IOException {
                object.width = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(LandingImage object, Parcel parcel) {
                object.width = parcel.readInt();
            }

            @Override
            public void write(LandingImage object, Parcel parcel) {
                parcel.writeInt(object.width);
            }

            @Override
            public void clone(LandingImage to, LandingImage from) {
                to.width = from.width;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingImage.width";
            }
        });
    }
}
