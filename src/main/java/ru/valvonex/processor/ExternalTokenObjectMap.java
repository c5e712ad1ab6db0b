/*
 * Registers three ExternalToken fields: details, an ExternalTokenDetails object, and the strings
 * token1 and token2. Each handler covers JSON reading, Parcel reading and writing, copying from
 * one instance to another, and the qualified field name. details goes through readObject,
 * Serializer and Copier with its class passed explicitly. Both strings are interned after reading
 * and shared by reference on clone. create, createArray and a fixed version are also supplied.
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
import ru.valvonex.models.auth.ExternalToken;
import ru.valvonex.models.auth.ExternalTokenDetails;

public final class ExternalTokenObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ExternalToken();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ExternalToken[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed nonzero constant, unlike the 0 that ExternalTokenDetailsObjectMap returns for
        // the nested type.
        return -1394851908;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("details", new JacksonJsoner.FieldInfo<ExternalToken, ExternalTokenDetails>() {
            @Override
            public void read(ExternalToken object, JsonParser parser, JsonNode node) throws IOException {
                // The nested details value is read with its class given explicitly.
                // ExternalTokenDetails itself is mapped with no fields in
                // ExternalTokenDetailsObjectMap.
                object.details = JacksonJsoner.readObject(parser, node, ExternalTokenDetails.class);
            }

            @Override
            public void read(ExternalToken object, Parcel parcel) {
                object.details = Serializer.read(parcel, ExternalTokenDetails.class);
            }

            @Override
            public void write(ExternalToken object, Parcel parcel) {
                Serializer.write(parcel, object.details, ExternalTokenDetails.class);
            }

            @Override
            public void clone(ExternalToken to, ExternalToken from) {
                // details is passed through Copier.cloneObject instead of being assigned directly,
                // unlike token1 and token2 below.
                to.details = Copier.cloneObject(from.details, ExternalTokenDetails.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.ExternalToken.details";
            }
        });

        map.put("token1", new JacksonJsoner.FieldInfo<ExternalToken, String>() {
            @Override
            public void read(ExternalToken object, JsonParser parser, JsonNode node) throws IOException {
                object.token1 = parser.getValueAsString();
                // Null is checked first because intern on null would throw; a non-null token1 is
                // replaced by its pooled String instance.
                if (object.token1 != null) object.token1 = object.token1.intern();
            }

            @Override
            public void read(ExternalToken object, Parcel parcel) {
                object.token1 = parcel.readString();
                // The Parcel path interns as well, so token1 ends up pooled whether it came from
                // JSON or from a Parcel.
                if (object.token1 != null) object.token1 = object.token1.intern();
            }

            @Override
            public void write(ExternalToken object, Parcel parcel) {
                parcel.writeString(object.token1);
            }

            @Override
            public void clone(ExternalToken to, ExternalToken from) {
                // A reference copy is enough for an immutable String.
                to.token1 = from.token1;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.ExternalToken.token1";
            }
        });

        map.put("token2", new JacksonJsoner.FieldInfo<ExternalToken, String>() {
            @Override
            public void read(ExternalToken object, JsonParser parser, JsonNode node) throws IOException {
                object.token2 = parser.getValueAsString();
                // token2 follows the same read rules as token1, with its own null guard.
                if (object.token2 != null) object.token2 = object.token2.intern();
            }

            @Override
            public void read(ExternalToken object, Parcel parcel) {
                object.token2 = parcel.readString();
                if (object.token2 != null) object.token2 = object.token2.intern();
            }

            @Override
            public void write(ExternalToken object, Parcel parcel) {
                // Written with writeString, the counterpart of the readString used on the Parcel
                // read path above.
                parcel.writeString(object.token2);
            }

            @Override
            public void clone(ExternalToken to, ExternalToken from) {
                to.token2 = from.token2;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.ExternalToken.token2";
            }
        });
    }
}
