/*
 * Defines how TvCast objects are created and how their eight fields are read from JSON, written to
 * and read from a Parcel, and copied. create and createArray supply new instances and arrays, and
 * getCurrentVersion returns a fixed literal. fill registers one handler per JSON key, covering
 * int, long, String and TvImage[] fields. Within each handler the Parcel write and read use
 * matching calls for the field's type, and the JSON read fills the same field. A handler added for
 * a new field has to keep all four paths consistent.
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
import ru.valvonex.models.tv.TvCast;
import ru.valvonex.models.tv.TvImage;

public final class TvCastObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The Class argument is ignored and a new TvCast is returned, cast unchecked to T. A
     * mismatched T fails only where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new TvCast();
    }

    /**
     * Returns a TvCast[] of the requested length with every slot null. A negative size throws
     * NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new TvCast[size];
    }

    /**
     * The version is a literal, so editing the handlers below does not alter it by itself.
     */
    @Override
    public int getCurrentVersion() {
        return 569948824;
    }

    /**
     * Keys are JSON property names that here match the Java field names. Putting a key twice would
     * keep only the later handler, as Map.put does.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int field: the JSON value goes through tryParseInteger, the Parcel pair is readInt and
        // writeInt, and clone copies the primitive.
        map.put("channel_id", new JacksonJsoner.FieldInfoInt<TvCast>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                object.channel_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.channel_id = parcel.readInt();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeInt(object.channel_id);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.channel_id = from.channel_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.channel_id";
            }
        });

        map.put("description", new JacksonJsoner.FieldInfo<TvCast, String>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                // Interning lets equal descriptions share one String instance. The null guard
                // keeps intern from being called when the token has no string form, which would
                // throw NullPointerException.
                object.description = parser.getValueAsString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                // The Parcel read applies the same interning and null guard, so both read paths
                // leave the field in the same form.
                object.description = parcel.readString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeString(object.description);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.description = from.description;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.description";
            }
        });

        // Long field: tryParseLong on the JSON side and readLong with writeLong on the Parcel
        // side. A value such as 5000000000, beyond the int range, is kept intact.
        map.put("end", new JacksonJsoner.FieldInfoLong<TvCast>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                object.end = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.end = parcel.readLong();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeLong(object.end);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.end = from.end;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.end";
            }
        });

        // Handled exactly like channel_id, but stored in a separate field under its own key.
        map.put("id", new JacksonJsoner.FieldInfoInt<TvCast>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.id";
            }
        });

        map.put("images", new JacksonJsoner.FieldInfo<TvCast, TvImage[]>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                // readArray returns a collection, and toArray copies it into a TvImage[]. Passing
                // a zero-length array makes toArray allocate one of the exact size, so three
                // parsed images give an array of length 3.
                object.images = JacksonJsoner.readArray(parser, node, TvImage.class).toArray(new TvImage[0]);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                // The Parcel read and write both take TvImage.class alongside the array, keeping
                // the element type the same in both directions.
                object.images = Serializer.readArray(parcel, TvImage.class);
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                Serializer.writeArray(parcel, object.images, TvImage.class);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                // The array goes through Copier.cloneArray instead of being assigned directly, so
                // the copy does not take the source's array reference from this line.
                to.images = Copier.cloneArray(from.images, TvImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.images";
            }
        });

        // Int field read and written with the same calls as id and channel_id.
        map.put("restrict", new JacksonJsoner.FieldInfoInt<TvCast>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                object.restrict = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.restrict = parcel.readInt();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeInt(object.restrict);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.restrict = from.restrict;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.restrict";
            }
        });

        // Read, written and copied exactly like end, using the long variants of each call.
        map.put("start", new JacksonJsoner.FieldInfoLong<TvCast>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                object.start = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.start = parcel.readLong();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeLong(object.start);
            }

            @Override
            public void clone(TvCast to, TvCast from) {
                to.start = from.start;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.start";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<TvCast, String>() {
            @Override
            public void read(TvCast object, JsonParser parser, JsonNode node) throws IOException {
                // Title strings are interned when present, and the null check avoids calling
                // intern on a missing value.
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(TvCast object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(TvCast object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            // A reference copy suffices because String is immutable.
            @Override
            public void clone(TvCast to, TvCast from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvCast.title";
            }
        });
    }
}
