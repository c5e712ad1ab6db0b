/*
 * Describes TvChannel to the mapping layer: fill registers handlers for categories, hru, id,
 * logos, paid, restrict, streams and title. Each handler moves one field between a Jackson parser,
 * a Parcel and another TvChannel, and getName gives the field's qualified name. Primitives go
 * through paired Parcel calls: writeInt and readInt for ints, and one byte for paid. Strings are
 * interned on read. Object arrays rely on JacksonJsoner, Serializer and Copier, each given the
 * element class. The int array of categories uses the int-array helpers and Arrays.copyOf.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.tv.TvChannel;
import ru.valvonex.models.tv.TvImage;
import ru.valvonex.models.tv.TvStream;

public final class TvChannelObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // A new TvChannel is returned regardless of cl, and the unchecked cast to T is not checked
        // here.
        return (T) new TvChannel();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Slots of the new array are null until filled, and a negative size throws
        // NegativeArraySizeException.
        return (T[]) new TvChannel[size];
    }

    @Override
    public int getCurrentVersion() {
        return 286312050;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // categories is a primitive int array, so it has its own read, write and copy helpers
        // instead of the element-class helpers used for logos and streams.
        map.put("categories", new JacksonJsoner.FieldInfo<TvChannel, int[]>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.categories = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.categories = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.categories);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                // The clone gets its own array of equal length and contents, so a later change to
                // one channel's categories does not show in the other. A null source stays null
                // because Arrays.copyOf would throw on it.
                to.categories = from.categories == null ? null : Arrays.copyOf(from.categories, from.categories.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.categories";
            }
        });

        map.put("hru", new JacksonJsoner.FieldInfo<TvChannel, String>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.hru = parser.getValueAsString();
                // intern makes equal hru values from different channels share one String instance.
                // The null check skips a missing value, since calling intern on null would throw.
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                to.hru = from.hru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.hru";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<TvChannel>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.id";
            }
        });

        map.put("logos", new JacksonJsoner.FieldInfo<TvChannel, TvImage[]>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length TvImage template yields an array exactly as long as
                // the parsed sequence, for example two logos give a length-2 array.
                object.logos = JacksonJsoner.readArray(parser, node, TvImage.class).toArray(new TvImage[0]);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.logos = Serializer.readArray(parcel, TvImage.class);
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                Serializer.writeArray(parcel, object.logos, TvImage.class);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                to.logos = Copier.cloneArray(from.logos, TvImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.logos";
            }
        });

        map.put("paid", new JacksonJsoner.FieldInfoBoolean<TvChannel>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.paid = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                // Only a stored byte of exactly 1 reads back as true. Write below stores 1 or 0,
                // and any other byte value would read as false.
                object.paid = parcel.readByte() == 1;
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                // The boolean is encoded as a single byte, 1 for true and 0 for false, which
                // matches the comparison in the read above.
                parcel.writeByte((byte) (object.paid ? 1 : 0));
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                to.paid = from.paid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.paid";
            }
        });

        map.put("restrict", new JacksonJsoner.FieldInfoInt<TvChannel>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.restrict = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.restrict = parcel.readInt();
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                parcel.writeInt(object.restrict);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                to.restrict = from.restrict;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.restrict";
            }
        });

        map.put("streams", new JacksonJsoner.FieldInfo<TvChannel, TvStream[]>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed through the same array path as logos, but with TvStream.class as the
                // element type, so the resulting array holds TvStream objects.
                object.streams = JacksonJsoner.readArray(parser, node, TvStream.class).toArray(new TvStream[0]);
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.streams = Serializer.readArray(parcel, TvStream.class);
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                Serializer.writeArray(parcel, object.streams, TvStream.class);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                // The clone receives Copier.cloneArray's result for streams instead of the source
                // channel's array reference.
                to.streams = Copier.cloneArray(from.streams, TvStream.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.streams";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<TvChannel, String>() {
            @Override
            public void read(TvChannel object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(TvChannel object, Parcel parcel) {
                object.title = parcel.readString();
                // Parcel-read titles are interned just like JSON-read ones, so the title ends up
                // canonical whichever path filled it.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(TvChannel object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(TvChannel to, TvChannel from) {
                // A reference copy suffices for an immutable String, and a null title stays null.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannel.title";
            }
        });
    }
}
