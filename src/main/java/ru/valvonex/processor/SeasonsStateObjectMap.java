/*
 * Maps a SeasonsState, which holds an array of EpisodesTabState and an unavailableText string, to
 * and from JSON and a Parcel, and copies it field by field. fill registers one handler for each
 * key. The array handler passes the element work to the shared JacksonJsoner, Serializer and
 * Copier helpers, giving them EpisodesTabState.class so they know the element type.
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
import ru.valvonex.models.screen.state.EpisodesTabState;
import ru.valvonex.models.screen.state.SeasonsState;

public final class SeasonsStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        // clazz is unused, and the result is always a new SeasonsState.
        return (T) new SeasonsState();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new SeasonsState[size];
    }

    @Override
    public void fill(Map map) {
        map.put("episodesTabs", new JacksonJsoner.FieldInfo<SeasonsState, EpisodesTabState[]>() {
            @Override
            public void read(SeasonsState object, JsonParser jp, JsonNode tree) throws IOException {
                // Calling toArray with a zero-length EpisodesTabState array returns a typed array
                // the same size as what readArray gives back. For example, three tabs give an
                // EpisodesTabState[] of length 3.
                object.episodesTabs = JacksonJsoner.readArray(jp, tree, EpisodesTabState.class).toArray(new EpisodesTabState[0]);
            }

            @Override
            public void read(SeasonsState object, Parcel in) {
                object.episodesTabs = Serializer.readArray(in, EpisodesTabState.class);
            }

            @Override
            public void write(SeasonsState object, Parcel out) {
                // This must mirror Serializer.readArray above, with the same element class, so the
                // Parcel is read back in the same shape.
                Serializer.writeArray(out, object.episodesTabs, EpisodesTabState.class);
            }

            @Override
            public void clone(SeasonsState to, SeasonsState from) {
                // The array goes through Copier.cloneArray instead of a plain reference
                // assignment. The string field below can use plain assignment because strings are
                // immutable.
                to.episodesTabs = Copier.cloneArray(from.episodesTabs, EpisodesTabState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.SeasonsState.episodesTabs";
            }
        });
        map.put("unavailableText", new JacksonJsoner.FieldInfo<SeasonsState, String>() {
            @Override
            public void read(SeasonsState object, JsonParser jp, JsonNode tree) throws IOException {
                object.unavailableText = jp.getValueAsString();
                // Null is kept as it is because intern would throw on it. Other text is replaced
                // by its pooled copy.
                if (object.unavailableText != null) object.unavailableText = object.unavailableText.intern();
            }

            @Override
            public void read(SeasonsState object, Parcel in) {
                object.unavailableText = in.readString();
                if (object.unavailableText != null) object.unavailableText = object.unavailableText.intern();
            }

            @Override
            public void write(SeasonsState object, Parcel out) {
                out.writeString(object.unavailableText);
            }

            @Override
            public void clone(SeasonsState to, SeasonsState from) {
                to.unavailableText = from.unavailableText;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.SeasonsState.unavailableText";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return -708203789;
    }
}
