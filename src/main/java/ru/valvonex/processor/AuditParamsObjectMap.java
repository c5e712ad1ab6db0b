/*
 * Describes how the three string fields of AuditParams (key, type and value) are read from JSON,
 * read from and written to a Parcel, and copied between instances. fill puts one FieldInfo per
 * JSON key into the caller's map, and a caller later looks up a key to handle that field. create
 * and createArray supply the empty target instance or array. Strings from both JSON and Parcel are
 * interned, and null passes through unchanged.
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
import ru.valvonex.models.content.AuditParams;

public final class AuditParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always builds an AuditParams. The unchecked cast is erased at run time, so a
     * caller asking for another type only fails with ClassCastException where it uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AuditParams();
    }

    /**
     * The array's runtime element type is AuditParams whatever T is, so storing any other type in
     * it throws ArrayStoreException. A negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AuditParams[size];
    }

    /**
     * Fixed literal, not computed from the fields registered below, so adding or removing a field
     * leaves it unchanged unless it is edited by hand.
     */
    @Override
    public int getCurrentVersion() {
        return -245865169;
    }

    /**
     * A key already present in the map is replaced, so running fill on a shared map overwrites
     * earlier entries for key, type and value.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("key", new JacksonJsoner.FieldInfo<AuditParams, String>() {
            @Override
            public void read(AuditParams object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString returns null for a JSON null, which is why the intern step is
                // guarded. The node argument is not used for plain strings.
                object.key = parser.getValueAsString();
                // Interning makes equal strings share one instance. The Parcel read below does the
                // same, so values restored from either source are canonical.
                if (object.key != null) object.key = object.key.intern();
            }

            @Override
            public void read(AuditParams object, Parcel parcel) {
                object.key = parcel.readString();
                if (object.key != null) object.key = object.key.intern();
            }

            @Override
            public void write(AuditParams object, Parcel parcel) {
                parcel.writeString(object.key);
            }

            @Override
            public void clone(AuditParams to, AuditParams from) {
                // Copies only the reference. String is immutable, so sharing it cannot let one
                // object change the other's value.
                to.key = from.key;
            }

            @Override
            public String getName() {
                // Literal fully qualified name, so renaming or moving the model field leaves it
                // stale until it is edited.
                return "ru.valvonex.models.content.AuditParams.key";
            }
        });

        // type and value follow the same pattern as key: read, intern if not null, write, and copy
        // the reference.
        map.put("type", new JacksonJsoner.FieldInfo<AuditParams, String>() {
            @Override
            public void read(AuditParams object, JsonParser parser, JsonNode node) throws IOException {
                object.type = parser.getValueAsString();
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void read(AuditParams object, Parcel parcel) {
                object.type = parcel.readString();
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void write(AuditParams object, Parcel parcel) {
                parcel.writeString(object.type);
            }

            @Override
            public void clone(AuditParams to, AuditParams from) {
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AuditParams.type";
            }
        });

        map.put("value", new JacksonJsoner.FieldInfo<AuditParams, String>() {
            @Override
            public void read(AuditParams object, JsonParser parser, JsonNode node) throws IOException {
                object.value = parser.getValueAsString();
                if (object.value != null) object.value = object.value.intern();
            }

            @Override
            public void read(AuditParams object, Parcel parcel) {
                object.value = parcel.readString();
                if (object.value != null) object.value = object.value.intern();
            }

            @Override
            public void write(AuditParams object, Parcel parcel) {
                parcel.writeString(object.value);
            }

            @Override
            public void clone(AuditParams to, AuditParams from) {
                to.value = from.value;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AuditParams.value";
            }
        });
    }
}
