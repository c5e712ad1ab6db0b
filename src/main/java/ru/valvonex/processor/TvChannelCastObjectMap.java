/*
 * Describes TvChannelCast to the mapping layer with two field handlers: casts, an array of TvCast,
 * and channel_id, an int. The array handler hands each step to a helper given TvCast.class:
 * JacksonJsoner for JSON, Serializer for Parcel reads and writes, and Copier for cloning.
 * channel_id is stored as a plain int.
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
import ru.valvonex.models.tv.TvChannelCast;

public final class TvChannelCastObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is ignored, and a new TvChannelCast is returned whatever type the caller
        // named.
        return (T) new TvChannelCast();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new TvChannelCast[size];
    }

    @Override
    public int getCurrentVersion() {
        return 146833320;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("casts", new JacksonJsoner.FieldInfo<TvChannelCast, TvCast[]>() {
            @Override
            public void read(TvChannelCast object, JsonParser parser, JsonNode node) throws IOException {
                // The parsed elements are copied into a TvCast array sized by toArray from the
                // zero-length template, so three parsed casts give an array of length three.
                object.casts = JacksonJsoner.readArray(parser, node, TvCast.class).toArray(new TvCast[0]);
            }

            @Override
            public void read(TvChannelCast object, Parcel parcel) {
                object.casts = Serializer.readArray(parcel, TvCast.class);
            }

            @Override
            public void write(TvChannelCast object, Parcel parcel) {
                Serializer.writeArray(parcel, object.casts, TvCast.class);
            }

            @Override
            public void clone(TvChannelCast to, TvChannelCast from) {
                // The clone gets the array produced by Copier.cloneArray rather than the source's
                // own array reference.
                to.casts = Copier.cloneArray(from.casts, TvCast.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannelCast.casts";
            }
        });

        map.put("channel_id", new JacksonJsoner.FieldInfoInt<TvChannelCast>() {
            @Override
            public void read(TvChannelCast object, JsonParser parser, JsonNode node) throws IOException {
                object.channel_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvChannelCast object, Parcel parcel) {
                // readInt returns the one int that write put with writeInt, which keeps both sides
                // of the Parcel format in step for this field.
                object.channel_id = parcel.readInt();
            }

            @Override
            public void write(TvChannelCast object, Parcel parcel) {
                parcel.writeInt(object.channel_id);
            }

            @Override
            public void clone(TvChannelCast to, TvChannelCast from) {
                to.channel_id = from.channel_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvChannelCast.channel_id";
            }
        });
    }
}
