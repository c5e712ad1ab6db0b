/*
 * Binds the title field of AddCardParams to the mapping layer. fill registers one handler under
 * the key "title" that moves the string between JSON, a Parcel and another AddCardParams, while
 * create and createArray hand out new instances and arrays of that class.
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
import ru.valvonex.models.screen.initdata.ChatInitData.AddCardParams;

public final class AddCardParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AddCardParams();
    }

    /**
     * The array is always an AddCardParams[] whatever T is, and a negative size makes the
     * allocation throw NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AddCardParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("title", new JacksonJsoner.FieldInfo<AddCardParams, String>() {
            @Override
            public void read(AddCardParams object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(AddCardParams object, Parcel parcel) {
                object.title = parcel.readString();
                // The Parcel path interns the same way as the JSON path, so a title read either
                // way ends up as the pooled instance.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(AddCardParams object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(AddCardParams to, AddCardParams from) {
                // Plain assignment is enough because String is immutable.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.AddCardParams.title";
            }
        });
    }
}
