/*
 * Describes how CodeLoginParams is made and how its single string field code is read from JSON or
 * a Parcel, written to a Parcel, and copied. fill registers that one handler under the key code.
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
import ru.valvonex.models.screen.initdata.ChatInitData.CodeLoginParams;

public final class CodeLoginParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new CodeLoginParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new CodeLoginParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("code", new JacksonJsoner.FieldInfo<CodeLoginParams, String>() {
            @Override
            public void read(CodeLoginParams object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString can return null, for example for a JSON null, which is why the
                // intern below is guarded.
                object.code = parser.getValueAsString();
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void read(CodeLoginParams object, Parcel parcel) {
                object.code = parcel.readString();
                // Interning on both read paths keeps equal codes as one pooled String instance.
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void write(CodeLoginParams object, Parcel parcel) {
                // writeString is the counterpart of readString in the Parcel read above.
                parcel.writeString(object.code);
            }

            @Override
            public void clone(CodeLoginParams to, CodeLoginParams from) {
                // Shares the reference, which is enough since String is immutable.
                to.code = from.code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.CodeLoginParams.code";
            }
        });
    }
}
