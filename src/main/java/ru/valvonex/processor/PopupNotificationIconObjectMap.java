/*
 * Maps PopupNotificationIcon's single url string to and from JSON and Parcel and copies it between
 * instances. The create methods supply blank icons and typed arrays, and fill registers the one
 * handler under the JSON key "url".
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
import ru.valvonex.models.popupnotification.PopupNotificationIcon;

public final class PopupNotificationIconObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new PopupNotificationIcon();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PopupNotificationIcon[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed, nonzero constant is returned here; its meaning is not shown, so treat it as
        // opaque.
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("url", new JacksonJsoner.FieldInfo<PopupNotificationIcon, String>() {
            @Override
            public void read(PopupNotificationIcon object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                // The null check avoids a NullPointerException on a missing value. Non-null urls
                // are interned, so equal urls share one String instance.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(PopupNotificationIcon object, Parcel parcel) {
                object.url = parcel.readString();
                // The parcel path gets the same null guard and interning as JSON.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(PopupNotificationIcon object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(PopupNotificationIcon to, PopupNotificationIcon from) {
                // The immutable string is shared by reference between the two icons.
                to.url = from.url;
            }

            @Override
            public String getName() {
                // Fully qualified field name, not the JSON key.
                return "ru.valvonex.models.popupnotification.PopupNotificationIcon.url";
            }
        });
    }
}
