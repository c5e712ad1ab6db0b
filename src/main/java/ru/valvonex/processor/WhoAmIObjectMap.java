/*
 * Describes WhoAmI to the mapping layer: create and createArray make new instances and arrays, and
 * fill registers eight handlers keyed by JSON field name. Each handler covers one field on four
 * paths: reading from a JSON token, reading from a Parcel, writing to a Parcel and copying between
 * two objects. String fields are interned after each read, the Integer field and the AbTest array
 * go through the generic JacksonJsoner, Serializer and Copier helpers, and the int field uses the
 * int-specific routes.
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
import ru.valvonex.models.AbTest;
import ru.valvonex.models.WhoAmI;

public final class WhoAmIObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new WhoAmI();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new WhoAmI[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed nonzero version, as in WatchHistoryObjectMap, where the field-less maps here
        // return 0.
        return 1809287847;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // actual_app_version is handled as a primitive int: parsed by tryParseInteger, parcelled
        // as a single int and copied by value.
        map.put("actual_app_version", new JacksonJsoner.FieldInfoInt<WhoAmI>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                object.actual_app_version = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.actual_app_version = parcel.readInt();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                parcel.writeInt(object.actual_app_version);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.actual_app_version = from.actual_app_version;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.actual_app_version";
            }
        });

        map.put("country_code", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives the token's text; the null check on the next line keeps
                // intern from being called on a missing value.
                object.country_code = parser.getValueAsString();
                // Interning makes equal codes read from many responses share one String instance.
                if (object.country_code != null) object.country_code = object.country_code.intern();
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                // The Parcel path interns as well, so a value restored from a Parcel is the same
                // instance as an equal value read from JSON.
                object.country_code = parcel.readString();
                if (object.country_code != null) object.country_code = object.country_code.intern();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                // writeString here and readString above must stay paired, or the Parcel read
                // returns something other than what was written.
                parcel.writeString(object.country_code);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                // Sharing the reference is enough because String is immutable.
                to.country_code = from.country_code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.country_code";
            }
        });

        map.put("country_name", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                object.country_name = parser.getValueAsString();
                // country_name follows the same null-checked intern on both read paths as
                // country_code.
                if (object.country_name != null) object.country_name = object.country_name.intern();
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.country_name = parcel.readString();
                if (object.country_name != null) object.country_name = object.country_name.intern();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                parcel.writeString(object.country_name);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.country_name = from.country_name;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.country_name";
            }
        });

        map.put("ip", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                // ip uses the same read, intern and reference-copy pattern as the other string
                // fields.
                object.ip = parser.getValueAsString();
                if (object.ip != null) object.ip = object.ip.intern();
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.ip = parcel.readString();
                if (object.ip != null) object.ip = object.ip.intern();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                parcel.writeString(object.ip);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.ip = from.ip;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.ip";
            }
        });

        // kids_app_version is handled as an Integer object, not an int, so unlike
        // actual_app_version it goes through the generic object helpers with Integer.class on
        // every path.
        map.put("kids_app_version", new JacksonJsoner.FieldInfo<WhoAmI, Integer>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                object.kids_app_version = JacksonJsoner.readObject(parser, node, Integer.class);
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.kids_app_version = Serializer.read(parcel, Integer.class);
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                Serializer.write(parcel, object.kids_app_version, Integer.class);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.kids_app_version = Copier.cloneObject(from.kids_app_version, Integer.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.kids_app_version";
            }
        });

        map.put("timestamp", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                // timestamp is kept as the received string; nothing here parses it into a number
                // or date.
                object.timestamp = parser.getValueAsString();
                if (object.timestamp != null) object.timestamp = object.timestamp.intern();
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.timestamp = parcel.readString();
                if (object.timestamp != null) object.timestamp = object.timestamp.intern();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                parcel.writeString(object.timestamp);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.timestamp = from.timestamp;
            }

            @Override
            public String getName() {
                // getName returns the fully qualified field name, distinct from the bare JSON key
                // used for the map entry.
                return "ru.valvonex.models.WhoAmI.timestamp";
            }
        });

        map.put("user_ab_bucket", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                // user_ab_bucket follows the same null-checked intern pattern as the other string
                // fields.
                object.user_ab_bucket = parser.getValueAsString();
                if (object.user_ab_bucket != null) object.user_ab_bucket = object.user_ab_bucket.intern();
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.user_ab_bucket = parcel.readString();
                if (object.user_ab_bucket != null) object.user_ab_bucket = object.user_ab_bucket.intern();
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                parcel.writeString(object.user_ab_bucket);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                to.user_ab_bucket = from.user_ab_bucket;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.user_ab_bucket";
            }
        });

        // user_ab_tests holds nested AbTest objects, each converted by the helpers using
        // AbTest.class.
        map.put("user_ab_tests", new JacksonJsoner.FieldInfo<WhoAmI, AbTest[]>() {
            @Override
            public void read(WhoAmI object, JsonParser parser, JsonNode node) throws IOException {
                // readArray's result is turned into an AbTest[] by toArray, which allocates an
                // array of the right size when handed a zero-length one; three JSON entries give a
                // length-3 array.
                object.user_ab_tests = JacksonJsoner.readArray(parser, node, AbTest.class).toArray(new AbTest[0]);
            }

            @Override
            public void read(WhoAmI object, Parcel parcel) {
                object.user_ab_tests = Serializer.readArray(parcel, AbTest.class);
            }

            @Override
            public void write(WhoAmI object, Parcel parcel) {
                // writeArray and the readArray above use the same element class and must stay
                // paired so the Parcel reads back what was written.
                Serializer.writeArray(parcel, object.user_ab_tests, AbTest.class);
            }

            @Override
            public void clone(WhoAmI to, WhoAmI from) {
                // Unlike the string fields, the array is not assigned by reference but passed
                // through Copier.cloneArray.
                to.user_ab_tests = Copier.cloneArray(from.user_ab_tests, AbTest.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.user_ab_tests";
            }
        });
    }
}
