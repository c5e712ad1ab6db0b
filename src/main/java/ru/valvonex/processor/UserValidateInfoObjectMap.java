/*
 * Supplies the mapping layer with UserValidateInfo instances and typed arrays, a fixed version
 * number, and three field handlers keyed by Java field name. exists and valid are booleans carried
 * through a Parcel as one byte each, and type is a string interned on both read paths; each
 * handler reads its field from the JSON parser, reads and writes it through a Parcel, and copies
 * it between two objects.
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
import ru.valvonex.models.user.UserValidateInfo;

public final class UserValidateInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Returns a new UserValidateInfo whatever class is passed, so this map must only be used
        // for that type.
        return (T) new UserValidateInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new UserValidateInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed nonzero version, unlike the field-less state maps in this package, which return 0.
        return 343183611;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // exists and valid are two separate flags; nothing here derives one from the other or
        // checks them against type.
        map.put("exists", new JacksonJsoner.FieldInfoBoolean<UserValidateInfo>() {
            @Override
            public void read(UserValidateInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.exists = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(UserValidateInfo object, Parcel parcel) {
                // Only byte 1 reads as true, matching the 1 or 0 that write emits; any other byte
                // reads as false.
                object.exists = parcel.readByte() == 1;
            }

            @Override
            public void write(UserValidateInfo object, Parcel parcel) {
                parcel.writeByte((byte) (object.exists ? 1 : 0));
            }

            @Override
            public void clone(UserValidateInfo to, UserValidateInfo from) {
                to.exists = from.exists;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.UserValidateInfo.exists";
            }
        });

        map.put("type", new JacksonJsoner.FieldInfo<UserValidateInfo, String>() {
            @Override
            public void read(UserValidateInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.type = parser.getValueAsString();
                // The null check is required because calling intern on null throws
                // NullPointerException; JSON null therefore leaves type null.
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void read(UserValidateInfo object, Parcel parcel) {
                object.type = parcel.readString();
                if (object.type != null) object.type = object.type.intern();
            }

            @Override
            public void write(UserValidateInfo object, Parcel parcel) {
                parcel.writeString(object.type);
            }

            @Override
            public void clone(UserValidateInfo to, UserValidateInfo from) {
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.UserValidateInfo.type";
            }
        });

        // Same one-byte boolean encoding as exists, with the qualified field name returned by
        // getName rather than the short key.
        map.put("valid", new JacksonJsoner.FieldInfoBoolean<UserValidateInfo>() {
            @Override
            public void read(UserValidateInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.valid = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(UserValidateInfo object, Parcel parcel) {
                object.valid = parcel.readByte() == 1;
            }

            @Override
            public void write(UserValidateInfo object, Parcel parcel) {
                parcel.writeByte((byte) (object.valid ? 1 : 0));
            }

            @Override
            public void clone(UserValidateInfo to, UserValidateInfo from) {
                to.valid = from.valid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.UserValidateInfo.valid";
            }
        });
    }
}
