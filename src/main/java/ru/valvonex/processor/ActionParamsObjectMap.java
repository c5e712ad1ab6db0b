/*
 * Describes ActionParams to the mapping layer: create and createArray build instances, and fill
 * puts one FieldInfo per field into the given map. Each entry reads its field from a Jackson
 * parser or a Parcel, writes it to a Parcel, copies it between two objects and reports the field's
 * qualified name. Strings are interned after either read. In a Parcel, booleans go as one byte,
 * ints as an int and enums through Serializer. JSON enums are converted from their string form by
 * JacksonJsoner.readEnum. Map keys equal the field names except is_trial, whose field is isTrial.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.PopupType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.content.ContentPaidType;

/**
 * The FieldInfo variant chosen for each entry follows the field's kind: FieldInfoBoolean for the
 * flags, FieldInfoInt for the numbers, and FieldInfo with a type argument for String and enum
 * fields.
 */
public final class ActionParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores the class argument and always returns a new ActionParams.
        return (T) new ActionParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Returns a new array of size slots, all null; a negative size throws
        // NegativeArraySizeException.
        return (T[]) new ActionParams[size];
    }

    @Override
    public int getCurrentVersion() {
        // A literal that is not computed from the entries below, so adding or removing an entry
        // does not change it by itself.
        return -1752508758;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Boolean entry: JSON goes through tryParseBoolean, and in a Parcel true is the byte 1 and
        // false the byte 0.
        map.put("auto", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.auto = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Only the byte 1 reads as true; 0 or any other byte reads as false.
                object.auto = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Writes 1 for true and 0 for false, and the read above compares with 1, so the
                // two must agree.
                parcel.writeByte((byte) (object.auto ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.auto = from.auto;
            }

            @Override
            public String getName() {
                // Names the declaring class and the field, which identifies the entry apart from
                // its map key.
                return "ru.valvonex.models.ActionParams.auto";
            }
        });

        // Uses the same byte encoding as auto; the Parcel read and write must keep readByte and
        // writeByte as a pair.
        map.put("buy", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.buy = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.buy = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.buy ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Booleans copy by value, so the two objects stay independent afterwards.
                to.buy = from.buy;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.buy";
            }
        });

        // String entry: the JSON text value is stored as is, apart from interning.
        map.put("certificate_key", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.certificate_key = parser.getValueAsString();
                // The null check matters because getValueAsString gives null for a JSON null, and
                // calling intern on null would throw NullPointerException.
                if (object.certificate_key != null) object.certificate_key = object.certificate_key.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.certificate_key = parcel.readString();
                // Interning on the Parcel path too lets a value read either way be the same String
                // instance as an equal one read elsewhere.
                if (object.certificate_key != null) object.certificate_key = object.certificate_key.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Passes the String as it is, null included, and the read above interns it only
                // when it is non-null.
                parcel.writeString(object.certificate_key);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.certificate_key = from.certificate_key;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.certificate_key";
            }
        });

        // String entry handled like certificate_key.
        map.put("code", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.code = parser.getValueAsString();
                // Interning lets many ActionParams parsed with the same code share one String
                // instance instead of holding equal copies.
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.code = parcel.readString();
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.code);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Shares the String reference; Strings are immutable, so neither object can change
                // the other's value through it.
                to.code = from.code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.code";
            }
        });

        // Int entry: JSON is converted by tryParseInteger, and the Parcel carries the value
        // through readInt and writeInt.
        map.put("episode", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.episode = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.episode = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Passed whole to writeInt with no cast, so values such as -1 or 100000 are handed
                // over unchanged.
                parcel.writeInt(object.episode);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.episode = from.episode;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.episode";
            }
        });

        // Int entry with the same encoding as episode.
        map.put("genre", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                // Example: a genre of 7 in JSON is stored as 7 in the object.
                object.genre = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.genre = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.genre);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.genre = from.genre;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.genre";
            }
        });

        // Int entry; clone copies it by value like the other int fields.
        map.put("id", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // readInt must stay paired with writeInt below; switching either one to a byte
                // call would cut ids outside -128 to 127.
                object.id = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.id";
            }
        });

        // Boolean entry whose key, is_trial, differs from the field it fills; the key is what the
        // map holds the entry under.
        map.put("is_trial", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.isTrial = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // A byte other than 1 gives false, so only a stored 1 restores true.
                object.isTrial = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.isTrial ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.isTrial = from.isTrial;
            }

            @Override
            public String getName() {
                // Reports isTrial, the field name, rather than the is_trial key.
                return "ru.valvonex.models.ActionParams.isTrial";
            }
        });

        // String entry; the n_ entries that follow share this shape and differ only in the field
        // they touch.
        map.put("n_campaign", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.n_campaign = parser.getValueAsString();
                if (object.n_campaign != null) object.n_campaign = object.n_campaign.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.n_campaign = parcel.readString();
                if (object.n_campaign != null) object.n_campaign = object.n_campaign.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // A null is handed to writeString unchanged, with no default string put in its
                // place.
                parcel.writeString(object.n_campaign);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.n_campaign = from.n_campaign;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.n_campaign";
            }
        });

        // String entry, interned on both read paths like n_campaign.
        map.put("n_content", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.n_content = parser.getValueAsString();
                if (object.n_content != null) object.n_content = object.n_content.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.n_content = parcel.readString();
                if (object.n_content != null) object.n_content = object.n_content.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.n_content);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.n_content = from.n_content;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.n_content";
            }
        });

        // String entry; a JSON null leaves n_medium null, and writeString then receives null.
        map.put("n_medium", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.n_medium = parser.getValueAsString();
                if (object.n_medium != null) object.n_medium = object.n_medium.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.n_medium = parcel.readString();
                if (object.n_medium != null) object.n_medium = object.n_medium.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.n_medium);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.n_medium = from.n_medium;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.n_medium";
            }
        });

        // Last of the n_ string entries, with the same read, write and clone rules.
        map.put("n_source", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.n_source = parser.getValueAsString();
                if (object.n_source != null) object.n_source = object.n_source.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.n_source = parcel.readString();
                if (object.n_source != null) object.n_source = object.n_source.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.n_source);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.n_source = from.n_source;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.n_source";
            }
        });

        // Enum entry: the JSON holds the constant's string form, which is passed to
        // JacksonJsoner.readEnum with OwnershipType.class to pick the constant.
        map.put("ownership_type", new JacksonJsoner.FieldInfo<ActionParams, OwnershipType>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.ownership_type = JacksonJsoner.readEnum(parser.getValueAsString(), OwnershipType.class);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // The Parcel side uses Serializer.readEnum and Serializer.writeEnum as a pair, so
                // the stored form is whatever Serializer chooses.
                object.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Serializer.writeEnum receives the field exactly as it is.
                Serializer.writeEnum(parcel, object.ownership_type);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Enum constants are single instances, so copying the reference is a full copy.
                to.ownership_type = from.ownership_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.ownership_type";
            }
        });

        // Enum entry like ownership_type, with ContentPaidType as the target type on both read
        // paths.
        map.put("paid_type", new JacksonJsoner.FieldInfo<ActionParams, ContentPaidType>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.paid_type = JacksonJsoner.readEnum(parser.getValueAsString(), ContentPaidType.class);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Reads back what Serializer.writeEnum stored for paid_type; the class argument
                // must match the field's type.
                object.paid_type = Serializer.readEnum(parcel, ContentPaidType.class);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.paid_type);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.paid_type = from.paid_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.paid_type";
            }
        });

        // Boolean entry with the one-byte Parcel encoding.
        map.put("play", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.play = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.play = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.play ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.play = from.play;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.play";
            }
        });

        // Boolean entry; its key and its field share the name purchasable.
        map.put("purchasable", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.purchasable = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.purchasable = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Example: purchasable false is written as the byte 0.
                parcel.writeByte((byte) (object.purchasable ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.purchasable = from.purchasable;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.purchasable";
            }
        });

        // Boolean entry: purchase_options holds a single flag, read by tryParseBoolean and stored
        // as one byte.
        map.put("purchase_options", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.purchase_options = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.purchase_options = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.purchase_options ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.purchase_options = from.purchase_options;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.purchase_options";
            }
        });

        // Enum entry for ProductQuality; the JSON and Parcel reads both go through readEnum
        // helpers with the same class argument.
        map.put("quality", new JacksonJsoner.FieldInfo<ActionParams, ProductQuality>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.quality = JacksonJsoner.readEnum(parser.getValueAsString(), ProductQuality.class);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.quality = Serializer.readEnum(parcel, ProductQuality.class);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Uses the same Serializer pair as the other enum entries.
                Serializer.writeEnum(parcel, object.quality);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Copies the ProductQuality reference; enum constants are shared instances.
                to.quality = from.quality;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.quality";
            }
        });

        // Boolean entry with the same byte encoding as auto.
        map.put("rate", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.rate = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // rate becomes true from the byte 1 and false from the byte 0.
                object.rate = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.rate ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.rate = from.rate;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.rate";
            }
        });

        // Int entry whose camel-case key matches the field name exactly.
        map.put("resumeTime", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.resumeTime = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // The value is restored by readInt, the counterpart of the writeInt call below.
                object.resumeTime = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.resumeTime);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.resumeTime = from.resumeTime;
            }

            @Override
            public String getName() {
                // Names the field resumeTime, which here equals the key.
                return "ru.valvonex.models.ActionParams.resumeTime";
            }
        });

        // Int entry; season and season_id are separate fields with separate entries.
        map.put("season", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.season = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Example: a stored season of 2 is read by readInt, the counterpart of the
                // writeInt that stored it.
                object.season = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.season);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Copied by value, so later changes to one object's season do not reach the other.
                to.season = from.season;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.season";
            }
        });

        // Int entry, encoded like season.
        map.put("season_id", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.season_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.season_id = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // season_id is written as its own int, separate from season.
                parcel.writeInt(object.season_id);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.season_id = from.season_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.season_id";
            }
        });

        // String entry, interned after each read.
        map.put("sort", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.sort = parser.getValueAsString();
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.sort = parcel.readString();
                // Interned after a Parcel read too, so a sort read from a Parcel and one parsed
                // from JSON can be the same instance.
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.sort);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // sort is a String, so sharing the reference between to and from is enough.
                to.sort = from.sort;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.sort";
            }
        });

        // String entry: start_at is kept as text and is not parsed into a time.
        map.put("start_at", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.start_at = parser.getValueAsString();
                if (object.start_at != null) object.start_at = object.start_at.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.start_at = parcel.readString();
                if (object.start_at != null) object.start_at = object.start_at.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // The start_at text, possibly null, goes to the Parcel unchanged.
                parcel.writeString(object.start_at);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.start_at = from.start_at;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.start_at";
            }
        });

        // Boolean entry; trailer and trailer_id are separate fields.
        map.put("trailer", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.trailer = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Example: a trailer flag stored as the byte 1 reads as true.
                object.trailer = parcel.readByte() == 1;
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.trailer ? 1 : 0));
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.trailer = from.trailer;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.trailer";
            }
        });

        // Int entry, read from JSON by tryParseInteger like the other ints.
        map.put("trailer_id", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.trailer_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.trailer_id = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.trailer_id);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.trailer_id = from.trailer_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.trailer_id";
            }
        });

        // String entry, interned like the others.
        map.put("tvchannel_title", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString supplies the title text, or null for a JSON null, before
                // interning.
                object.tvchannel_title = parser.getValueAsString();
                if (object.tvchannel_title != null) object.tvchannel_title = object.tvchannel_title.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.tvchannel_title = parcel.readString();
                // Titles are interned as well, so equal titles across many objects share one
                // String.
                if (object.tvchannel_title != null) object.tvchannel_title = object.tvchannel_title.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.tvchannel_title);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.tvchannel_title = from.tvchannel_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.tvchannel_title";
            }
        });

        // Enum entry whose key and field are both type and whose constants come from PopupType.
        map.put("type", new JacksonJsoner.FieldInfo<ActionParams, PopupType>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                // PopupType is the enum class given to readEnum, so a JSON string is turned into a
                // PopupType constant.
                object.type = JacksonJsoner.readEnum(parser.getValueAsString(), PopupType.class);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Parcel side of type: Serializer.readEnum with PopupType.class, paired with
                // writeEnum below.
                object.type = Serializer.readEnum(parcel, PopupType.class);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Written through Serializer like ownership_type and paid_type, so the read above
                // must use the same Serializer.
                Serializer.writeEnum(parcel, object.type);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.type";
            }
        });

        // Last entry, a String like the others, so a JSON null stays null and is written to the
        // Parcel as null.
        map.put("url", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                // The URL text is kept as given; only interning is applied.
                object.url = parser.getValueAsString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.url = parcel.readString();
                // Interned on the Parcel path as on the JSON path.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(ActionParams to, ActionParams from) {
                // Shares the url reference; no copy of the text is made.
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.url";
            }
        });
    }
}
