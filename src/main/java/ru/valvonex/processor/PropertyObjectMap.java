/*
 * Describes how the two int fields of a Property, property_id and value_id, move between JSON, a
 * Parcel and another Property. fill puts one field-info object per JSON key into the caller's map,
 * and each object's read, write and clone methods handle its own field. create and createArray
 * hand out the fresh Property instances and arrays that are then filled.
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
import ru.valvonex.models.Property;

public final class PropertyObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Returns a new Property whatever class is passed in; the cast to T is unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Property();
    }

    /**
     * Allocates a Property array of the given length with every slot null. A size of zero gives an
     * empty array, and a negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Property[size];
    }

    /**
     * Returns a fixed version constant for this mapping, the same on every call.
     */
    @Override
    public int getCurrentVersion() {
        return -1183758944;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // JSON values go through tryParseInteger. The Parcel form is a raw int that writeInt
        // stores and readInt reads back at the same width, so the two methods stay symmetric.
        map.put("property_id", new JacksonJsoner.FieldInfoInt<Property>() {
            @Override
            public void read(Property object, JsonParser parser, JsonNode node) throws IOException {
                object.property_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Property object, Parcel parcel) {
                object.property_id = parcel.readInt();
            }

            @Override
            public void write(Property object, Parcel parcel) {
                parcel.writeInt(object.property_id);
            }

            @Override
            public void clone(Property to, Property from) {
                to.property_id = from.property_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Property.property_id";
            }
        });

        // Uses the same int pattern as property_id. The two entries share no state, so either one
        // can be changed without touching the other.
        map.put("value_id", new JacksonJsoner.FieldInfoInt<Property>() {
            @Override
            public void read(Property object, JsonParser parser, JsonNode node) throws IOException {
                object.value_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Property object, Parcel parcel) {
                object.value_id = parcel.readInt();
            }

            @Override
            public void write(Property object, Parcel parcel) {
                parcel.writeInt(object.value_id);
            }

            @Override
            public void clone(Property to, Property from) {
                to.value_id = from.value_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Property.value_id";
            }
        });
    }
}
