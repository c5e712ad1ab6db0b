/*
 * Maps the single methods field of AuthMethods, an array of AuthMethod objects. JSON parsing,
 * Parcel reading and writing, and cloning each pass AuthMethod.class to a shared helper, which
 * handles the elements.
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
import ru.valvonex.models.auth.AuthMethod;
import ru.valvonex.models.auth.AuthMethods;

public final class AuthMethodsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AuthMethods();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AuthMethods[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1551069001;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("methods", new JacksonJsoner.FieldInfo<AuthMethods, AuthMethod[]>() {
            @Override
            public void read(AuthMethods object, JsonParser parser, JsonNode node) throws IOException {
                // readArray yields a collection. toArray with a zero-length AuthMethod[] prototype
                // makes the collection allocate a typed array of its exact size, so an empty
                // collection gives an empty array.
                object.methods = JacksonJsoner.readArray(parser, node, AuthMethod.class).toArray(new AuthMethod[0]);
            }

            @Override
            public void read(AuthMethods object, Parcel parcel) {
                // The Parcel side gets an AuthMethod[] straight from Serializer.readArray, so no
                // list-to-array conversion is needed here.
                object.methods = Serializer.readArray(parcel, AuthMethod.class);
            }

            @Override
            public void write(AuthMethods object, Parcel parcel) {
                Serializer.writeArray(parcel, object.methods, AuthMethod.class);
            }

            @Override
            public void clone(AuthMethods to, AuthMethods from) {
                // Copier.cloneArray produces the new array instead of sharing the reference, so
                // replacing an element in to does not replace it in from.
                to.methods = Copier.cloneArray(from.methods, AuthMethod.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.AuthMethods.methods";
            }
        });
    }
}
