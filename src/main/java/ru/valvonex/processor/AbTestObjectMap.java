/*
 * Tells the mapping layer how to build AbTest objects and how to move the three string fields
 * registered here between JSON, a Parcel and another AbTest. fill puts one FieldInfo per field
 * into the given map under its key. Each entry reads the value from a Jackson parser or a Parcel
 * and interns non-null strings. It writes the value back to a Parcel, copies it by reference and
 * reports the field's qualified name.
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
import ru.valvonex.models.AbTest;

public final class AbTestObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored; every call returns a fresh AbTest.
        return (T) new AbTest();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Returns an array of the given size with every slot null; a negative size throws
        // NegativeArraySizeException.
        return (T[]) new AbTest[size];
    }

    @Override
    public int getCurrentVersion() {
        // A literal constant returned as this map's version; it is not computed from the
        // registered fields.
        return -245865169;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("group_code", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives null for a JSON null, and intern on null would throw,
                // hence the guard; interning makes equal codes share one String instance.
                object.group_code = parser.getValueAsString();
                if (object.group_code != null) object.group_code = object.group_code.intern();
            }

            // Mirrors write below, so the two must change together.
            @Override
            public void read(AbTest object, Parcel parcel) {
                object.group_code = parcel.readString();
                if (object.group_code != null) object.group_code = object.group_code.intern();
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                parcel.writeString(object.group_code);
            }

            @Override
            public void clone(AbTest to, AbTest from) {
                // Copying the reference is enough since String is immutable.
                to.group_code = from.group_code;
            }

            @Override
            public String getName() {
                // Returns the qualified field name, not the map key.
                return "ru.valvonex.models.AbTest.group_code";
            }
        });

        // Follows the same read, write and clone rules as group_code.
        map.put("test_code", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                object.test_code = parser.getValueAsString();
                if (object.test_code != null) object.test_code = object.test_code.intern();
            }

            @Override
            public void read(AbTest object, Parcel parcel) {
                object.test_code = parcel.readString();
                if (object.test_code != null) object.test_code = object.test_code.intern();
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                parcel.writeString(object.test_code);
            }

            @Override
            public void clone(AbTest to, AbTest from) {
                to.test_code = from.test_code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.AbTest.test_code";
            }
        });

        // Same shape again; a JSON null leaves value null.
        map.put("value", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                object.value = parser.getValueAsString();
                if (object.value != null) object.value = object.value.intern();
            }

            @Override
            public void read(AbTest object, Parcel parcel) {
                object.value = parcel.readString();
                if (object.value != null) object.value = object.value.intern();
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                parcel.writeString(object.value);
            }

            @Override
            public void clone(AbTest to, AbTest from) {
                to.value = from.value;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.AbTest.value";
            }
        });
    }
}
