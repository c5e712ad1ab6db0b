/*
 * Maps Rating, whose single registered field "ready" holds a nested RatingInfo object. Each path
 * hands the nested value to a helper along with RatingInfo.class: JacksonJsoner.readObject for
 * JSON, Serializer for Parcel reading and writing, and Copier for copying. create and createArray
 * build Rating objects, and getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.content.Rating;
import ru.valvonex.models.content.RatingInfo;

public final class RatingObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Rating();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Rating[size];
    }

    @Override
    public int getCurrentVersion() {
        return -359979832;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("ready", new JacksonJsoner.FieldInfo<Rating, RatingInfo>() {
            @Override
            public void read(Rating object, JsonParser parser, JsonNode node) throws IOException {
                // The node argument is passed on together with the parser, unlike the scalar
                // handlers in the other maps, which read from the parser alone.
                object.ready = JacksonJsoner.readObject(parser, node, RatingInfo.class);
            }

            @Override
            public void read(Rating object, Parcel parcel) {
                object.ready = Serializer.read(parcel, RatingInfo.class);
            }

            @Override
            public void write(Rating object, Parcel parcel) {
                Serializer.write(parcel, object.ready, RatingInfo.class);
            }

            @Override
            public void clone(Rating to, Rating from) {
                // Delegates to Copier.cloneObject instead of sharing the from.ready reference,
                // which the primitive handlers elsewhere do by plain assignment.
                to.ready = Copier.cloneObject(from.ready, RatingInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Rating.ready";
            }
        });
    }
}
