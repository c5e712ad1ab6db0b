/*
 * Maps PopupNotification to and from JSON and Parcel and copies one instance into another. fill
 * registers one handler per field, keyed by the snake_case JSON name while the Java fields are
 * camelCase. For example, "action_params" fills actionParams and "groot_identifier" fills
 * grootIdentificator. Each handler reads a parser token, reads from and writes to a parcel, and
 * copies between instances. Strings are interned, enums go through readEnum and writeEnum, nested
 * objects and arrays are handed by class to JacksonJsoner, Serializer and Copier, and ints, longs
 * and booleans are handled as primitives. Parcel reads and writes are paired inside each handler.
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
import ru.valvonex.models.Control;
import ru.valvonex.models.popupnotification.PopupNotification;
import ru.valvonex.models.popupnotification.PopupNotificationIcon;
import ru.valvonex.models.popupnotification.PopupNotificationPlace;
import ru.valvonex.models.popupnotification.VpkBackgroundImage;
import ru.valvonex.models.popupnotification.VpkBody;

public final class PopupNotificationObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The Class argument is ignored, and a PopupNotification is built on every call.
        return (T) new PopupNotification();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PopupNotification[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant is returned here; its meaning is not shown, so treat it as opaque.
        return -827454951;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The JSON key and the field name match here. Later entries use snake_case keys for
        // camelCase fields.
        map.put("action", new JacksonJsoner.FieldInfo<PopupNotification, Action>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The token is read as a string, and readEnum turns it into an Action constant.
                object.action = JacksonJsoner.readEnum(parser.getValueAsString(), Action.class);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // Serializer.readEnum takes the enum class so it can rebuild the constant that
                // writeEnum stored.
                object.action = Serializer.readEnum(parcel, Action.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.action);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Enum constants are singletons, so copying the reference is a full copy.
                to.action = from.action;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.action";
            }
        });

        // The key "action_params" differs from the field name actionParams, so look this entry up
        // by the JSON spelling.
        map.put("action_params", new JacksonJsoner.FieldInfo<PopupNotification, ActionParams>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // A nested ActionParams is built from the parser by class through readObject.
                object.actionParams = JacksonJsoner.readObject(parser, node, ActionParams.class);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // Read by class, so it must match the class passed to Serializer.write below.
                object.actionParams = Serializer.read(parcel, ActionParams.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.write(parcel, object.actionParams, ActionParams.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Goes through Copier.cloneObject instead of sharing the source reference.
                to.actionParams = Copier.cloneObject(from.actionParams, ActionParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.actionParams";
            }
        });

        // The key "background_img" fills the field backgroundImage.
        map.put("background_img", new JacksonJsoner.FieldInfo<PopupNotification, VpkBackgroundImage>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The nested image object is built by class from the current JSON value.
                object.backgroundImage = JacksonJsoner.readObject(parser, node, VpkBackgroundImage.class);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.backgroundImage = Serializer.read(parcel, VpkBackgroundImage.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                // Serialized by class, paired with the Serializer.read call above.
                Serializer.write(parcel, object.backgroundImage, VpkBackgroundImage.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Cloned through Copier.cloneObject rather than shared by reference.
                to.backgroundImage = Copier.cloneObject(from.backgroundImage, VpkBackgroundImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.backgroundImage";
            }
        });

        map.put("body", new JacksonJsoner.FieldInfo<PopupNotification, VpkBody>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The nested body is built by class through readObject, like the other
                // object-typed entries.
                object.body = JacksonJsoner.readObject(parser, node, VpkBody.class);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // Read and written with the same VpkBody class so the parcel stays aligned.
                object.body = Serializer.read(parcel, VpkBody.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.write(parcel, object.body, VpkBody.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Cloned through Copier.cloneObject rather than shared by reference.
                to.body = Copier.cloneObject(from.body, VpkBody.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.body";
            }
        });

        map.put("buttons", new JacksonJsoner.FieldInfo<PopupNotification, Control[]>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // readArray builds Control elements, and toArray with an empty Control array makes
                // the list allocate a Control[] of exactly its size.
                object.buttons = JacksonJsoner.readArray(parser, node, Control.class).toArray(new Control[0]);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // The element class lets Serializer rebuild each Control, and writeArray below
                // must use the same class.
                object.buttons = Serializer.readArray(parcel, Control.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.writeArray(parcel, object.buttons, Control.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Copier copies the array by element class rather than sharing the source array.
                to.buttons = Copier.cloneArray(from.buttons, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.buttons";
            }
        });

        // The key "campaign_id" fills the field campaignId.
        map.put("campaign_id", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.campaignId = parser.getValueAsString();
                // The null check avoids a NullPointerException on a missing value. Non-null ids
                // are interned, so repeated campaign ids share one String instance.
                if (object.campaignId != null) object.campaignId = object.campaignId.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.campaignId = parcel.readString();
                // The parcel path gets the same null guard and interning as JSON.
                if (object.campaignId != null) object.campaignId = object.campaignId.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.campaignId);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Strings are immutable, so sharing the reference is enough for a copy.
                to.campaignId = from.campaignId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.campaignId";
            }
        });

        // The key "communication_type" fills the string field communicationType.
        map.put("communication_type", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.communicationType = parser.getValueAsString();
                // Interned only when non-null, because calling intern on null would throw.
                if (object.communicationType != null) object.communicationType = object.communicationType.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.communicationType = parcel.readString();
                // Same guard and interning as the JSON read, so both sources give identical
                // strings.
                if (object.communicationType != null) object.communicationType = object.communicationType.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.communicationType);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.communicationType = from.communicationType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.communicationType";
            }
        });

        // The key "delivery_type" fills an int field, so it uses the int variant of FieldInfo.
        map.put("delivery_type", new JacksonJsoner.FieldInfoInt<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The int is parsed from the current token through tryParseInteger.
                object.deliveryType = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // readInt pairs with the writeInt below; changing either one misaligns every field
                // read after it.
                object.deliveryType = parcel.readInt();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeInt(object.deliveryType);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.deliveryType = from.deliveryType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.deliveryType";
            }
        });

        // The key "groot_identifier" fills the field grootIdentificator, with the two names
        // spelled differently.
        map.put("groot_identifier", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.grootIdentificator = parser.getValueAsString();
                // A null value is left as null, and any other value is interned.
                if (object.grootIdentificator != null) object.grootIdentificator = object.grootIdentificator.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.grootIdentificator = parcel.readString();
                // Same null guard and interning as the JSON path.
                if (object.grootIdentificator != null) object.grootIdentificator = object.grootIdentificator.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.grootIdentificator);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.grootIdentificator = from.grootIdentificator;
            }

            @Override
            public String getName() {
                // The name returned uses the field spelling, not the JSON key.
                return "ru.valvonex.models.popupnotification.PopupNotification.grootIdentificator";
            }
        });

        map.put("icon", new JacksonJsoner.FieldInfo<PopupNotification, PopupNotificationIcon>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The nested icon is parsed by class, which hands the url to the icon's own
                // mapping.
                object.icon = JacksonJsoner.readObject(parser, node, PopupNotificationIcon.class);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // Read by class, paired with the Serializer.write call below.
                object.icon = Serializer.read(parcel, PopupNotificationIcon.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.write(parcel, object.icon, PopupNotificationIcon.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Cloned through Copier.cloneObject rather than shared by reference.
                to.icon = Copier.cloneObject(from.icon, PopupNotificationIcon.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.icon";
            }
        });

        // This id is a String, unlike the int id in the Polls mapping.
        map.put("id", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.id = parser.getValueAsString();
                // Interned only when non-null, so a missing id stays null.
                if (object.id != null) object.id = object.id.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.id = parcel.readString();
                // Same null guard and interning as the JSON path.
                if (object.id != null) object.id = object.id.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.id);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.id";
            }
        });

        map.put("message_type", new JacksonJsoner.FieldInfoInt<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The int is parsed from the current token through tryParseInteger.
                object.messageType = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // readInt pairs with the writeInt below to keep the parcel aligned.
                object.messageType = parcel.readInt();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeInt(object.messageType);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.messageType = from.messageType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.messageType";
            }
        });

        // The key "notify_id" fills the int field notifyId.
        map.put("notify_id", new JacksonJsoner.FieldInfoInt<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The int is parsed from the current token through tryParseInteger.
                object.notifyId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // readInt pairs with the writeInt below to keep the parcel aligned.
                object.notifyId = parcel.readInt();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeInt(object.notifyId);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.notifyId = from.notifyId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.notifyId";
            }
        });

        map.put("places", new JacksonJsoner.FieldInfo<PopupNotification, PopupNotificationPlace[]>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // readArray builds PopupNotificationPlace elements, and toArray with an empty
                // array makes the list allocate an array of exactly its size.
                object.places = JacksonJsoner.readArray(parser, node, PopupNotificationPlace.class).toArray(new PopupNotificationPlace[0]);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // The element class must match the one passed to writeArray below.
                object.places = Serializer.readArray(parcel, PopupNotificationPlace.class);
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                Serializer.writeArray(parcel, object.places, PopupNotificationPlace.class);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Copier copies the array by element class rather than sharing the source array.
                to.places = Copier.cloneArray(from.places, PopupNotificationPlace.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.places";
            }
        });

        map.put("read", new JacksonJsoner.FieldInfoBoolean<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // Booleans use the shared tryParseBoolean helper on the current token.
                object.read = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // Only a stored 1 yields true, so 0 or any other byte reads back as false.
                object.read = parcel.readByte() == 1;
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                // Writes true as byte 1 and false as byte 0, the encoding the read above expects.
                parcel.writeByte((byte) (object.read ? 1 : 0));
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.read = from.read;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.read";
            }
        });

        // The key "start_datetime" fills a long field, so it uses the long variant of FieldInfo.
        map.put("start_datetime", new JacksonJsoner.FieldInfoLong<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // The long is parsed from the current token through tryParseLong.
                object.startDatetime = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // readLong pairs with the writeLong below to keep the parcel aligned.
                object.startDatetime = parcel.readLong();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeLong(object.startDatetime);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.startDatetime = from.startDatetime;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.startDatetime";
            }
        });

        map.put("text", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.text = parser.getValueAsString();
                // Interned only when non-null, so a missing text stays null.
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.text = parcel.readString();
                // Same null guard and interning as the JSON path.
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // Strings are immutable, so sharing the reference is enough for a copy.
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.text";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<PopupNotification, String>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // Interned only when non-null, so a missing title stays null.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                object.title = parcel.readString();
                // Same null guard and interning as the JSON path.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.PopupNotification.title";
            }
        });

        // The key "valid_until" fills the long field validUntil, the last entry this map
        // registers.
        map.put("valid_until", new JacksonJsoner.FieldInfoLong<PopupNotification>() {
            @Override
            public void read(PopupNotification object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed with tryParseLong, like startDatetime.
                object.validUntil = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(PopupNotification object, Parcel parcel) {
                // readLong pairs with the writeLong below to keep the parcel aligned.
                object.validUntil = parcel.readLong();
            }

            @Override
            public void write(PopupNotification object, Parcel parcel) {
                parcel.writeLong(object.validUntil);
            }

            @Override
            public void clone(PopupNotification to, PopupNotification from) {
                // A primitive copy, so the two instances stay independent.
                to.validUntil = from.validUntil;
            }

            @Override
            public String getName() {
                // Fully qualified field name, not the JSON key "valid_until".
                return "ru.valvonex.models.popupnotification.PopupNotification.validUntil";
            }
        });
    }
}
