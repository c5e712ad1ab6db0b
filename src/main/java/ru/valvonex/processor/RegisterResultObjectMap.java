/*
 * Maps RegisterResult through a long handler under "id" and a String handler under "session". Both
 * handlers copy the value on clone by plain assignment, since a long is a primitive and a String
 * is immutable. create and createArray supply RegisterResult instances and arrays, and
 * getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.auth.RegisterResult;

public final class RegisterResultObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new RegisterResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new RegisterResult[size];
    }

    @Override
    public int getCurrentVersion() {
        return 392987873;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("id", new JacksonJsoner.FieldInfoLong<RegisterResult>() {
            @Override
            public void read(RegisterResult object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(RegisterResult object, Parcel parcel) {
                object.id = parcel.readLong();
            }

            @Override
            public void write(RegisterResult object, Parcel parcel) {
                // writeLong pairs with readLong in read(Parcel); both have to change together if
                // the field type changes.
                parcel.writeLong(object.id);
            }

            @Override
            public void clone(RegisterResult to, RegisterResult from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.RegisterResult.id";
            }
        });

        map.put("session", new JacksonJsoner.FieldInfo<RegisterResult, String>() {
            @Override
            public void read(RegisterResult object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString turns a JSON string into its text, a scalar such as 42 into
                // "42", and a JSON null or an object or array into null.
                object.session = parser.getValueAsString();
                // Interning makes equal session values share one String instance; the null check
                // is needed because intern cannot be called on null.
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(RegisterResult object, Parcel parcel) {
                object.session = parcel.readString();
                // Same interning as the JSON path, so equal values from a Parcel and from JSON
                // share an instance.
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(RegisterResult object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(RegisterResult to, RegisterResult from) {
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.RegisterResult.session";
            }
        });
    }
}
