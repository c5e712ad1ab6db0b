/*
 * Maps the single "place" property of PopupNotificationPlace between JSON, a Parcel and another
 * instance. fill registers one FieldInfo under that JSON key, and each of its methods reads,
 * writes or copies the one field. create and createArray hand callers new model instances and
 * arrays.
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
import ru.valvonex.models.popupnotification.PopupNotificationPlace;

public final class PopupNotificationPlaceObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Each call builds a new PopupNotificationPlace; the unchecked cast means the caller must
        // ask for a T the model fits, or the mismatch shows up as a ClassCastException where the
        // result is used.
        return (T) new PopupNotificationPlace();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PopupNotificationPlace[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("place", new JacksonJsoner.FieldInfo<PopupNotificationPlace, String>() {
            @Override
            public void read(PopupNotificationPlace object, JsonParser parser, JsonNode node) throws IOException {
                object.place = parser.getValueAsString();
                // intern makes equal strings share one instance. The null check is needed because
                // getValueAsString yields null for a JSON null, object or array, and intern cannot
                // be called on null.
                if (object.place != null) object.place = object.place.intern();
            }

            @Override
            public void read(PopupNotificationPlace object, Parcel parcel) {
                object.place = parcel.readString();
                if (object.place != null) object.place = object.place.intern();
            }

            @Override
            public void write(PopupNotificationPlace object, Parcel parcel) {
                parcel.writeString(object.place);
            }

            @Override
            public void clone(PopupNotificationPlace to, PopupNotificationPlace from) {
                to.place = from.place;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotificationPlace.place";
            }
        });
    }
}
