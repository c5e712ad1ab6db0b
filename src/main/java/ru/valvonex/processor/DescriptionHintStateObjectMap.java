/*
 * Supplies the mapping layer with handlers for the single String field of DescriptionHintState,
 * descriptionHint. Both the JSON and Parcel reads intern a non-null value, write stores it with
 * writeString, and clone shares the reference because Strings are immutable. create and
 * createArray supply new instances and arrays.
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
import ru.valvonex.models.screen.state.DescriptionHintState;

public final class DescriptionHintStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new DescriptionHintState();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new DescriptionHintState[count];
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("descriptionHint", new JacksonJsoner.FieldInfo<DescriptionHintState, java.lang.String>() {
            @Override
            public void read(DescriptionHintState object, JsonParser jp, JsonNode node) throws IOException {
                object.descriptionHint = jp.getValueAsString();
                // The guard keeps intern from throwing when the JSON value is null or is not a
                // scalar, since getValueAsString then gives null.
                if (object.descriptionHint != null) {
                    object.descriptionHint = object.descriptionHint.intern();
                }
            }

            @Override
            public void read(DescriptionHintState object, Parcel parcel) {
                object.descriptionHint = parcel.readString();
                // A null string read from the Parcel is kept as null; only non-null values are
                // interned.
                if (object.descriptionHint != null) {
                    object.descriptionHint = object.descriptionHint.intern();
                }
            }

            @Override
            public void write(DescriptionHintState object, Parcel parcel) {
                parcel.writeString(object.descriptionHint);
            }

            @Override
            public void clone(DescriptionHintState dest, DescriptionHintState source) {
                dest.descriptionHint = source.descriptionHint;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DescriptionHintState.descriptionHint";
            }
        });
    }

    /**
     * Returns a fixed constant.
     */
    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }
}
