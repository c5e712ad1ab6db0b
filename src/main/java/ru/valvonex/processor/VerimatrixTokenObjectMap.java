/*
 * Gives the mapping layer VerimatrixToken instances and arrays. In fill it registers one handler
 * for the JSON key "token", covering JSON parsing, Parcel reading and writing, and copying between
 * instances. The string is interned whenever it is read, and getCurrentVersion returns a fixed
 * literal.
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
import ru.valvonex.models.user.VerimatrixToken;

public final class VerimatrixTokenObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new VerimatrixToken();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array's runtime component type is VerimatrixToken; a negative size throws
        // NegativeArraySizeException.
        return (T[]) new VerimatrixToken[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("token", new JacksonJsoner.FieldInfo<VerimatrixToken, String>() {
            @Override
            public void read(VerimatrixToken object, JsonParser parser, JsonNode node) throws IOException {
                object.token = parser.getValueAsString();
                // A JSON number such as 7 arrives as "7" through getValueAsString. A null value
                // skips interning, which would otherwise throw.
                if (object.token != null) object.token = object.token.intern();
            }

            @Override
            public void read(VerimatrixToken object, Parcel parcel) {
                object.token = parcel.readString();
                // Parcel reads are interned too, so both read paths yield canonical instances.
                if (object.token != null) object.token = object.token.intern();
            }

            @Override
            public void write(VerimatrixToken object, Parcel parcel) {
                parcel.writeString(object.token);
            }

            @Override
            public void clone(VerimatrixToken to, VerimatrixToken from) {
                to.token = from.token;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixToken.token";
            }
        });
    }
}
