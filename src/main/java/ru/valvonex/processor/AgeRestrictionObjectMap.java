/*
 * Maps each JSON key of AgeRestriction to a handler for one field: two ints and one String. The
 * int handlers parse JSON through JacksonJsoner.tryParseInteger and use readInt and writeInt on
 * the Parcel. The String handler interns every non-null value it reads. create and createArray
 * supply new instances and arrays, and getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.profile.AgeRestriction;

public final class AgeRestrictionObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always returns a new AgeRestriction, so T must be that class or a supertype
     * for the unchecked cast to hold.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AgeRestriction();
    }

    /**
     * Returns size null slots; a negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AgeRestriction[size];
    }

    @Override
    public int getCurrentVersion() {
        return 833633285;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int handler for age: a Parcel value of 18 written with writeInt comes back as 18 through
        // readInt.
        map.put("age", new JacksonJsoner.FieldInfoInt<AgeRestriction>() {
            @Override
            public void read(AgeRestriction object, JsonParser parser, JsonNode node) throws IOException {
                object.age = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AgeRestriction object, Parcel parcel) {
                object.age = parcel.readInt();
            }

            @Override
            public void write(AgeRestriction object, Parcel parcel) {
                parcel.writeInt(object.age);
            }

            @Override
            public void clone(AgeRestriction to, AgeRestriction from) {
                to.age = from.age;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.profile.AgeRestriction.age";
            }
        });

        // The id handler follows the same int pattern as age, under its own key.
        map.put("id", new JacksonJsoner.FieldInfoInt<AgeRestriction>() {
            @Override
            public void read(AgeRestriction object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AgeRestriction object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(AgeRestriction object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(AgeRestriction to, AgeRestriction from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.profile.AgeRestriction.id";
            }
        });

        // String handler. Unlike the int handlers it must deal with null, which every read keeps
        // as null.
        map.put("title", new JacksonJsoner.FieldInfo<AgeRestriction, String>() {
            @Override
            public void read(AgeRestriction object, JsonParser parser, JsonNode node) throws IOException {
                // Jackson's getValueAsString returns null for a JSON null, and the check below
                // then skips interning.
                object.title = parser.getValueAsString();
                // Interning makes equal titles read from different inputs share one String
                // instance.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(AgeRestriction object, Parcel parcel) {
                object.title = parcel.readString();
                // The Parcel path interns too, so a title keeps the same identity however it was
                // read.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(AgeRestriction object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(AgeRestriction to, AgeRestriction from) {
                // Copies the reference; String is immutable, so sharing it between instances is
                // harmless.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.profile.AgeRestriction.title";
            }
        });
    }
}
