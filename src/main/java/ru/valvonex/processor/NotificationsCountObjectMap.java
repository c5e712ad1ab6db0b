/*
 * Registers two int handlers, count and unread, for NotificationsCount in the map passed to fill,
 * each keyed by its field name. Every handler reads its field from the current JSON value, moves
 * it through a Parcel with readInt and writeInt, and copies it between instances in clone. create
 * and createArray supply fresh instances and arrays of the class.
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
import ru.valvonex.models.notifications.NotificationsCount;

public final class NotificationsCountObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored; every call returns a new NotificationsCount regardless of which class is
        // passed.
        return (T) new NotificationsCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new NotificationsCount[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant, not computed here from the fields registered below.
        return -1183758944;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("count", new JacksonJsoner.FieldInfoInt<NotificationsCount>() {
            @Override
            public void read(NotificationsCount object, JsonParser parser, JsonNode node) throws IOException {
                object.count = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(NotificationsCount object, Parcel parcel) {
                object.count = parcel.readInt();
            }

            @Override
            public void write(NotificationsCount object, Parcel parcel) {
                // Paired with readInt in the handler above; changing one without the other breaks
                // the Parcel round trip for this field.
                parcel.writeInt(object.count);
            }

            @Override
            public void clone(NotificationsCount to, NotificationsCount from) {
                to.count = from.count;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.NotificationsCount.count";
            }
        });

        map.put("unread", new JacksonJsoner.FieldInfoInt<NotificationsCount>() {
            @Override
            public void read(NotificationsCount object, JsonParser parser, JsonNode node) throws IOException {
                // Parsing is delegated to JacksonJsoner.tryParseInteger, the same helper the count
                // handler uses, so both fields react alike to the same JSON input.
                object.unread = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(NotificationsCount object, Parcel parcel) {
                object.unread = parcel.readInt();
            }

            @Override
            public void write(NotificationsCount object, Parcel parcel) {
                parcel.writeInt(object.unread);
            }

            @Override
            public void clone(NotificationsCount to, NotificationsCount from) {
                to.unread = from.unread;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.NotificationsCount.unread";
            }
        });
    }
}
