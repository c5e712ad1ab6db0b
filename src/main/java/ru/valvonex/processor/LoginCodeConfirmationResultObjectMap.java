/*
 * Registers how the single session field of LoginCodeConfirmationResult is read from JSON, read
 * from and written to a Parcel, and copied between instances; create and createArray supply the
 * objects and arrays that the mapping layer fills. The handler is stored in the given map under
 * the key "session", and getCurrentVersion reports a fixed nonzero constant for this type.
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
import ru.valvonex.models.loginbycode.LoginCodeConfirmationResult;

public final class LoginCodeConfirmationResultObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new LoginCodeConfirmationResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new LoginCodeConfirmationResult[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("session", new JacksonJsoner.FieldInfo<LoginCodeConfirmationResult, String>() {
            @Override
            public void read(LoginCodeConfirmationResult object, JsonParser parser, JsonNode node) throws IOException {
                object.session = parser.getValueAsString();
                // intern() runs only on a non-null value because calling it on null would throw;
                // equal session strings then share one pooled instance.
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(LoginCodeConfirmationResult object, Parcel parcel) {
                // This read is the counterpart of the writeString in write, so both sides must
                // keep the field as a string.
                object.session = parcel.readString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(LoginCodeConfirmationResult object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(LoginCodeConfirmationResult to, LoginCodeConfirmationResult from) {
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.loginbycode.LoginCodeConfirmationResult.session";
            }
        });
    }
}
