/*
 * Describes every field of Notification for the mapping layer: the action enum, an action_params
 * object, a long date, a boolean read flag and the strings id, image, text and title. fill adds
 * one handler per field to the given map under the field's JSON name; each handler reads from a
 * Jackson parser, reads and writes the value on a Parcel, copies it from one Notification to
 * another and names it through getName. Enums go through readEnum and writeEnum, the nested
 * ActionParams through JacksonJsoner.readObject, Serializer.read and write and Copier.cloneObject,
 * and strings are interned after reading.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.notifications.Notification;

public final class NotificationObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Notification();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Notification[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant returned as Notification's version; unlike the field-less mappers it is
        // not 0.
        return -868997178;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("action", new JacksonJsoner.FieldInfo<Notification, Action>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                // A JSON null becomes a null string from getValueAsString before it reaches
                // readEnum.
                object.action = JacksonJsoner.readEnum(parser.getValueAsString(), Action.class);
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                // Must stay the counterpart of Serializer.writeEnum in write, with the same Action
                // class.
                object.action = Serializer.readEnum(parcel, Action.class);
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.action);
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.action = from.action;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.action";
            }
        });

        map.put("action_params", new JacksonJsoner.FieldInfo<Notification, ActionParams>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                // action_params is a nested object, so JacksonJsoner.readObject builds it from the
                // parser and node with ActionParams.class as the target type, rather than reading
                // a scalar token as the other fields do.
                object.action_params = JacksonJsoner.readObject(parser, node, ActionParams.class);
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                // Serializer.read here and Serializer.write in write both take ActionParams.class;
                // they have to agree for the field to round-trip through the Parcel.
                object.action_params = Serializer.read(parcel, ActionParams.class);
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                Serializer.write(parcel, object.action_params, ActionParams.class);
            }

            @Override
            public void clone(Notification to, Notification from) {
                // The only field here passed through Copier.cloneObject instead of plain
                // assignment; what that returns for a null action_params is up to Copier.
                to.action_params = Copier.cloneObject(from.action_params, ActionParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.action_params";
            }
        });

        map.put("date", new JacksonJsoner.FieldInfoLong<Notification>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is parsed by tryParseLong and stored as is; this handler applies
                // no unit conversion.
                object.date = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                object.date = parcel.readLong();
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                // Written as a long on the Parcel, matching the readLong above.
                parcel.writeLong(object.date);
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.date = from.date;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.date";
            }
        });

        // id here is a String, unlike MediaFile, where id is an int.
        map.put("id", new JacksonJsoner.FieldInfo<Notification, String>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                object.id = parser.getValueAsString();
                // Equal ids from different notifications share one interned instance; null stays
                // null.
                if (object.id != null) object.id = object.id.intern();
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                object.id = parcel.readString();
                if (object.id != null) object.id = object.id.intern();
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                parcel.writeString(object.id);
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.id";
            }
        });

        map.put("image", new JacksonJsoner.FieldInfo<Notification, String>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                object.image = parser.getValueAsString();
                // image is interned like the other strings; the null check avoids calling intern
                // on an absent value.
                if (object.image != null) object.image = object.image.intern();
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                object.image = parcel.readString();
                if (object.image != null) object.image = object.image.intern();
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                parcel.writeString(object.image);
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.image = from.image;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.image";
            }
        });

        map.put("read", new JacksonJsoner.FieldInfoBoolean<Notification>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseBoolean decides how the JSON token maps to true or false.
                object.read = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                // Only the byte 1 reads as true: a byte of 0 or any other value, say 2, gives
                // false.
                object.read = parcel.readByte() == 1;
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                // write emits 1 for true and 0 for false, so a round trip through write and the
                // read above returns the original flag.
                parcel.writeByte((byte) (object.read ? 1 : 0));
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.read = from.read;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.read";
            }
        });

        map.put("text", new JacksonJsoner.FieldInfo<Notification, String>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                object.text = parser.getValueAsString();
                // text values are interned, so many notifications with the same text share one
                // String.
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                object.text = parcel.readString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(Notification to, Notification from) {
                // Strings are immutable, so the target can share from's reference.
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.notifications.Notification.text";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<Notification, String>() {
            @Override
            public void read(Notification object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // title follows the same intern-on-read pattern; the guard leaves a null title
                // untouched.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Notification object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Notification object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Notification to, Notification from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                // getName returns the qualified field path, while the map key in fill is the bare
                // name title.
                return "ru.valvonex.models.notifications.Notification.title";
            }
        });
    }
}
