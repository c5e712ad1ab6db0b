/*
 * Describes TvStreams to the mapping layer with two field handlers: channel_id as a plain int, and
 * streams as an array of TvStream. The array handler passes TvStream.class to JacksonJsoner for
 * JSON, to Serializer for Parcel reads and writes, and to Copier for cloning. channel_id uses
 * paired writeInt and readInt calls.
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
import ru.valvonex.models.tv.TvStream;
import ru.valvonex.models.tv.TvStreams;

public final class TvStreamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument plays no part, and the result is always a new TvStreams cast to T.
        return (T) new TvStreams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new TvStreams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 592106839;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("channel_id", new JacksonJsoner.FieldInfoInt<TvStreams>() {
            @Override
            public void read(TvStreams object, JsonParser parser, JsonNode node) throws IOException {
                object.channel_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(TvStreams object, Parcel parcel) {
                // readInt takes back the single int that write stored with writeInt, so both sides
                // agree on this field's Parcel layout.
                object.channel_id = parcel.readInt();
            }

            @Override
            public void write(TvStreams object, Parcel parcel) {
                parcel.writeInt(object.channel_id);
            }

            @Override
            public void clone(TvStreams to, TvStreams from) {
                to.channel_id = from.channel_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvStreams.channel_id";
            }
        });

        map.put("streams", new JacksonJsoner.FieldInfo<TvStreams, TvStream[]>() {
            @Override
            public void read(TvStreams object, JsonParser parser, JsonNode node) throws IOException {
                // The parsed elements are copied into a TvStream array sized by toArray from the
                // empty template, so four parsed streams give a length-4 array.
                object.streams = JacksonJsoner.readArray(parser, node, TvStream.class).toArray(new TvStream[0]);
            }

            @Override
            public void read(TvStreams object, Parcel parcel) {
                object.streams = Serializer.readArray(parcel, TvStream.class);
            }

            @Override
            public void write(TvStreams object, Parcel parcel) {
                Serializer.writeArray(parcel, object.streams, TvStream.class);
            }

            @Override
            public void clone(TvStreams to, TvStreams from) {
                // The clone is given Copier.cloneArray's result rather than the source's own
                // streams array reference.
                to.streams = Copier.cloneArray(from.streams, TvStream.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.tv.TvStreams.streams";
            }
        });
    }
}
