/*
 * Maps RatingInfo through a single float field handler registered under the JSON key "main",
 * covering JSON reading, Parcel reading and writing, and copying between two objects. create and
 * createArray supply fresh instances and typed arrays, and getCurrentVersion reports a fixed
 * constant.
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
import ru.valvonex.models.content.RatingInfo;

public final class RatingInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new RatingInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new RatingInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        return 97526364;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key is the JSON property name, while getName returns the fully qualified field path;
        // both strings name RatingInfo.main and go out of date if that field is renamed.
        map.put("main", new JacksonJsoner.FieldInfoFloat<RatingInfo>() {
            @Override
            public void read(RatingInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.main = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(RatingInfo object, Parcel parcel) {
                // Reads back the float that write stores with writeFloat; the two calls are a pair
                // and have to change together if the field type changes.
                object.main = parcel.readFloat();
            }

            @Override
            public void write(RatingInfo object, Parcel parcel) {
                parcel.writeFloat(object.main);
            }

            @Override
            public void clone(RatingInfo to, RatingInfo from) {
                to.main = from.main;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.RatingInfo.main";
            }
        });
    }
}
