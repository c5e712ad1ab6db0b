/*
 * Describes the two fields of LoginCodeRequestResult, code as a string and expires_in as a long,
 * each as a handler stored under its JSON name in the map passed to fill. Every handler has a JSON
 * read, a Parcel read and write pair and a field-to-field clone, and getName returns the field's
 * fully qualified path.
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
import ru.valvonex.models.loginbycode.LoginCodeRequestResult;

public final class LoginCodeRequestResultObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new LoginCodeRequestResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new LoginCodeRequestResult[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1995784801;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("code", new JacksonJsoner.FieldInfo<LoginCodeRequestResult, String>() {
            @Override
            public void read(LoginCodeRequestResult object, JsonParser parser, JsonNode node) throws IOException {
                object.code = parser.getValueAsString();
                // Interning makes repeated equal code values share a single String instance; the
                // null check avoids calling intern on a missing value.
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void read(LoginCodeRequestResult object, Parcel parcel) {
                object.code = parcel.readString();
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void write(LoginCodeRequestResult object, Parcel parcel) {
                parcel.writeString(object.code);
            }

            @Override
            public void clone(LoginCodeRequestResult to, LoginCodeRequestResult from) {
                to.code = from.code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.loginbycode.LoginCodeRequestResult.code";
            }
        });

        map.put("expires_in", new JacksonJsoner.FieldInfoLong<LoginCodeRequestResult>() {
            @Override
            public void read(LoginCodeRequestResult object, JsonParser parser, JsonNode node) throws IOException {
                object.expires_in = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(LoginCodeRequestResult object, Parcel parcel) {
                // A Parcel written by write is read back here with the matching readLong, so the
                // two methods must keep the same type.
                object.expires_in = parcel.readLong();
            }

            @Override
            public void write(LoginCodeRequestResult object, Parcel parcel) {
                parcel.writeLong(object.expires_in);
            }

            @Override
            public void clone(LoginCodeRequestResult to, LoginCodeRequestResult from) {
                // Plain assignment is enough because the value moved through readLong and
                // writeLong is a long.
                to.expires_in = from.expires_in;
            }

            @Override
            public String getName() {
                // Returns the owner class plus field path, which differs from the bare map key
                // "expires_in" used in fill.
                return "ru.valvonex.models.loginbycode.LoginCodeRequestResult.expires_in";
            }
        });
    }
}
