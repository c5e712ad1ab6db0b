/*
 * Describes how each of the four fields of NotificationsControlData is read from JSON, read from
 * and written to a Parcel, and copied between two instances. It does this by putting one handler
 * per field into the map passed to fill, keyed by the field's name. create and createArray give
 * the owning code fresh instances and arrays of that class, and getCurrentVersion reports a fixed
 * constant. Each handler's Parcel read and write use the same call pair for a field, so the two
 * must be changed together.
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
import ru.valvonex.models.notificationscontrol.NotificationsControlData;

public final class NotificationsControlDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is not consulted: every call yields a new NotificationsControlData, and
        // the unchecked cast only fails later, where a caller assigns the result to another type.
        return (T) new NotificationsControlData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A size of 0 gives an empty array and a negative size throws NegativeArraySizeException;
        // the runtime array type is always NotificationsControlData[].
        return (T[]) new NotificationsControlData[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant; nothing in this class computes it from the handlers registered in fill.
        return 35135067;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("delivery_category_id", new JacksonJsoner.FieldInfoInt<NotificationsControlData>() {
            @Override
            public void read(NotificationsControlData object, JsonParser parser, JsonNode node) throws IOException {
                object.delivery_category_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(NotificationsControlData object, Parcel parcel) {
                object.delivery_category_id = parcel.readInt();
            }

            @Override
            public void write(NotificationsControlData object, Parcel parcel) {
                parcel.writeInt(object.delivery_category_id);
            }

            @Override
            public void clone(NotificationsControlData to, NotificationsControlData from) {
                to.delivery_category_id = from.delivery_category_id;
            }

            @Override
            public String getName() {
                // Returns the model's fully qualified class name followed by the field name,
                // unlike the short map key used in fill.
                return "ru.valvonex.models.notificationscontrol.NotificationsControlData.delivery_category_id";
            }
        });

        map.put("enabled", new JacksonJsoner.FieldInfoBoolean<NotificationsControlData>() {
            @Override
            public void read(NotificationsControlData object, JsonParser parser, JsonNode node) throws IOException {
                object.enabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(NotificationsControlData object, Parcel parcel) {
                // Any byte other than 1 reads back as false, so a stored 0 and a stored 2 both
                // give false; write below only ever emits 1 or 0.
                object.enabled = parcel.readByte() == 1;
            }

            @Override
            public void write(NotificationsControlData object, Parcel parcel) {
                parcel.writeByte((byte) (object.enabled ? 1 : 0));
            }

            @Override
            public void clone(NotificationsControlData to, NotificationsControlData from) {
                to.enabled = from.enabled;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notificationscontrol.NotificationsControlData.enabled";
            }
        });

        map.put("message_category_id", new JacksonJsoner.FieldInfoInt<NotificationsControlData>() {
            @Override
            public void read(NotificationsControlData object, JsonParser parser, JsonNode node) throws IOException {
                object.message_category_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(NotificationsControlData object, Parcel parcel) {
                object.message_category_id = parcel.readInt();
            }

            @Override
            public void write(NotificationsControlData object, Parcel parcel) {
                parcel.writeInt(object.message_category_id);
            }

            @Override
            public void clone(NotificationsControlData to, NotificationsControlData from) {
                to.message_category_id = from.message_category_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notificationscontrol.NotificationsControlData.message_category_id";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<NotificationsControlData, String>() {
            @Override
            public void read(NotificationsControlData object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // Interning makes equal titles read from different responses share one String
                // instance; a null value is left as null rather than passed to intern, which would
                // throw.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(NotificationsControlData object, Parcel parcel) {
                object.title = parcel.readString();
                // Same interning as the JSON path, so equal titles share one instance whichever
                // source they came from.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(NotificationsControlData object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(NotificationsControlData to, NotificationsControlData from) {
                // Copies the reference only; since Strings are immutable, a later change to one
                // object's title replaces its reference and never alters the other's.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notificationscontrol.NotificationsControlData.title";
            }
        });
    }
}
