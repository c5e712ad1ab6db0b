/*
 * Registers handlers for LoginJoin's data string and its type field of LoginJoinType, so the
 * mapping layer can read each field from JSON, move it through a Parcel and copy it between
 * instances. The string is interned on read, while the enum goes through JacksonJsoner.readEnum
 * for JSON and Serializer.readEnum and writeEnum for parcels.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.user.LoginJoin;
import ru.valvonex.models.user.LoginJoinType;

public final class LoginJoinObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new LoginJoin();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new LoginJoin[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1467153939;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("data", new JacksonJsoner.FieldInfo<LoginJoin, String>() {
            @Override
            public void read(LoginJoin object, JsonParser parser, JsonNode node) throws IOException {
                object.data = parser.getValueAsString();
                // Null is left as null because intern would throw on it; any non-null data becomes
                // the pooled instance for that text.
                if (object.data != null) object.data = object.data.intern();
            }

            @Override
            public void read(LoginJoin object, Parcel parcel) {
                object.data = parcel.readString();
                if (object.data != null) object.data = object.data.intern();
            }

            @Override
            public void write(LoginJoin object, Parcel parcel) {
                parcel.writeString(object.data);
            }

            @Override
            public void clone(LoginJoin to, LoginJoin from) {
                to.data = from.data;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.LoginJoin.data";
            }
        });

        map.put("type", new JacksonJsoner.FieldInfo<LoginJoin, LoginJoinType>() {
            @Override
            public void read(LoginJoin object, JsonParser parser, JsonNode node) throws IOException {
                // The enum is resolved from the token's text; getValueAsString yields null for a
                // JSON null, and what happens to that or to an unknown name is decided inside
                // readEnum.
                object.type = JacksonJsoner.readEnum(parser.getValueAsString(), LoginJoinType.class);
            }

            @Override
            public void read(LoginJoin object, Parcel parcel) {
                // Reads through Serializer.readEnum, the counterpart of the Serializer.writeEnum
                // call in write, so both sides must keep using the same enum class.
                object.type = Serializer.readEnum(parcel, LoginJoinType.class);
            }

            @Override
            public void write(LoginJoin object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.type);
            }

            @Override
            public void clone(LoginJoin to, LoginJoin from) {
                // Enum constants are singletons, so assigning the reference is a complete copy.
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.LoginJoin.type";
            }
        });
    }
}
