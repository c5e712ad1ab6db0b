/*
 * Maps the "min" property of Price, held as a string, between JSON, a Parcel and another Price.
 * fill registers one FieldInfo for it. Both read paths intern non-null text, and clone copies the
 * reference, which is enough for an immutable String.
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
import ru.valvonex.models.billing.Price;

public final class PriceObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Price();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Price[size];
    }

    @Override
    public int getCurrentVersion() {
        // The same constant that PopupNotificationPlaceObjectMap returns; it is a fixed value, not
        // computed from the fields.
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("min", new JacksonJsoner.FieldInfo<Price, String>() {
            @Override
            public void read(Price object, JsonParser parser, JsonNode node) throws IOException {
                object.min = parser.getValueAsString();
                // A JSON number such as 199 comes back from getValueAsString as the text "199", so
                // min holds a string either way.
                if (object.min != null) object.min = object.min.intern();
            }

            @Override
            public void read(Price object, Parcel parcel) {
                // readString must stay paired with the writeString in write, or a value written to
                // a parcel could not be read back as the same type.
                object.min = parcel.readString();
                if (object.min != null) object.min = object.min.intern();
            }

            @Override
            public void write(Price object, Parcel parcel) {
                parcel.writeString(object.min);
            }

            @Override
            public void clone(Price to, Price from) {
                to.min = from.min;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.Price.min";
            }
        });
    }
}
