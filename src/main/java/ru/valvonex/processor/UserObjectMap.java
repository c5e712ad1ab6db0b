/*
 * Tells the mapping layer how to build, version and handle User objects field by field. create and
 * createArray supply instances and typed arrays, getCurrentVersion reports a fixed number, and
 * fill puts 24 handlers into the given map, one per User field, keyed by that field's Java name.
 * Each handler takes its field from a Jackson parser, reads it from and writes it to a Parcel,
 * copies it from one User to another, and reports a qualified name. Strings are interned on both
 * read paths, booleans travel as one byte, and nested profiles, credentials and properties go
 * through Serializer, JacksonJsoner and Copier.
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
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.user.PaymentCredentials;
import ru.valvonex.models.user.Properties;
import ru.valvonex.models.user.User;

public final class UserObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Builds a new User whatever class is passed in, so this map must only be used for User; if
     * the caller expects another type, the unchecked cast fails with ClassCastException at the
     * caller's assignment rather than here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new User();
    }

    /**
     * Allocates a real User[] so the array's runtime component type is User; every slot starts
     * null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new User[size];
    }

    /**
     * Returns a fixed nonzero version, whereas the state maps in this package that register no
     * fields return 0.
     */
    @Override
    public int getCurrentVersion() {
        return 1645444405;
    }

    /**
     * Handlers go in ascending character-code order of key, which is why mActiveProfileId and
     * mProfiles come before master_uid. Map.put replaces an existing entry, so reusing a key would
     * silently drop the earlier handler, and calling fill twice on one map just swaps in fresh
     * handlers.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Keys match the User field names as spelled in Java, underscores and the m prefix
        // included; the type arguments say the handler acts on a User and carries a String.
        map.put("appsflyerId", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                // Jackson's getValueAsString gives the text of a scalar token, so a JSON number 42
                // becomes the string "42", and gives null for JSON null, an object or an array.
                object.appsflyerId = parser.getValueAsString();
                // Interning lets equal strings read from many payloads share one instance; the
                // null check is required because calling intern on null throws
                // NullPointerException, and a null value simply stays null.
                if (object.appsflyerId != null) object.appsflyerId = object.appsflyerId.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.appsflyerId = parcel.readString();
                // The Parcel path interns in the same way as the JSON path, so a User rebuilt from
                // a Parcel holds the same canonical strings as one parsed from JSON.
                if (object.appsflyerId != null) object.appsflyerId = object.appsflyerId.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                // read(Parcel) above must take back exactly what this puts in: one string, which
                // may be null.
                parcel.writeString(object.appsflyerId);
            }

            @Override
            public void clone(User to, User from) {
                // Sharing the reference is enough because String is immutable; after the copy, to
                // and from point at the same instance.
                to.appsflyerId = from.appsflyerId;
            }

            @Override
            public String getName() {
                // The reported name is qualified with package and class, unlike the short map key.
                return "ru.valvonex.models.user.User.appsflyerId";
            }
        });

        // Same string pattern as appsflyerId: parse or read, intern unless null, write, and share
        // the reference on clone.
        map.put("avatar", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.avatar = parser.getValueAsString();
                if (object.avatar != null) object.avatar = object.avatar.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.avatar = parcel.readString();
                if (object.avatar != null) object.avatar = object.avatar.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.avatar);
            }

            @Override
            public void clone(User to, User from) {
                to.avatar = from.avatar;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.avatar";
            }
        });

        // FieldInfoFloat carries a primitive float, so there is no null case: the field takes
        // whatever tryParseFloat returns, and the Parcel round trip relies on readFloat and
        // writeFloat being used as a pair.
        map.put("basic", new JacksonJsoner.FieldInfoFloat<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.basic = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.basic = parcel.readFloat();
            }

            @Override
            public void write(User object, Parcel parcel) {
                // Writing a float here and reading it with readFloat keeps the value exact;
                // switching either side to another width would misread every later value taken
                // from the same Parcel.
                parcel.writeFloat(object.basic);
            }

            @Override
            public void clone(User to, User from) {
                to.basic = from.basic;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.basic";
            }
        });

        // Held as an interned string beside the float basic; nothing in these handlers ties the
        // two together or checks the currency text.
        map.put("basic_currency", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.basic_currency = parser.getValueAsString();
                if (object.basic_currency != null) object.basic_currency = object.basic_currency.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.basic_currency = parcel.readString();
                if (object.basic_currency != null) object.basic_currency = object.basic_currency.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.basic_currency);
            }

            @Override
            public void clone(User to, User from) {
                to.basic_currency = from.basic_currency;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.basic_currency";
            }
        });

        // Kept as text, not a date type, so no format is parsed or checked: whatever text JSON
        // supplies is stored, interned, as it arrives.
        map.put("birthday", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.birthday = parser.getValueAsString();
                if (object.birthday != null) object.birthday = object.birthday.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.birthday = parcel.readString();
                if (object.birthday != null) object.birthday = object.birthday.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.birthday);
            }

            @Override
            public void clone(User to, User from) {
                to.birthday = from.birthday;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.birthday";
            }
        });

        // Float handler like basic; clone copies the primitive value, so a later change to
        // from.bonus never reaches to.
        map.put("bonus", new JacksonJsoner.FieldInfoFloat<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.bonus = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.bonus = parcel.readFloat();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeFloat(object.bonus);
            }

            @Override
            public void clone(User to, User from) {
                to.bonus = from.bonus;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.bonus";
            }
        });

        // Held as an int, not a boolean, so JSON goes through tryParseInteger and the Parcel
        // stores a full int via writeInt and readInt.
        map.put("confirmed", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.confirmed = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.confirmed = parcel.readInt();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeInt(object.confirmed);
            }

            @Override
            public void clone(User to, User from) {
                to.confirmed = from.confirmed;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.confirmed";
            }
        });

        // String fields are taken straight from the parser's current token; the JsonNode argument
        // plays no part in reading them.
        map.put("email", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.email = parser.getValueAsString();
                if (object.email != null) object.email = object.email.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.email = parcel.readString();
                if (object.email != null) object.email = object.email.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.email);
            }

            @Override
            public void clone(User to, User from) {
                to.email = from.email;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.email";
            }
        });

        // An int like confirmed; it is parsed, serialized and copied separately from the email
        // string, and nothing here keeps the two consistent.
        map.put("email_real", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.email_real = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.email_real = parcel.readInt();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeInt(object.email_real);
            }

            @Override
            public void clone(User to, User from) {
                to.email_real = from.email_real;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.email_real";
            }
        });

        // A long field: tryParseLong on the JSON side, and writeLong with readLong as the matching
        // pair, so the full 64-bit value survives a Parcel round trip.
        map.put("first_created", new JacksonJsoner.FieldInfoLong<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.first_created = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.first_created = parcel.readLong();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeLong(object.first_created);
            }

            @Override
            public void clone(User to, User from) {
                to.first_created = from.first_created;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.first_created";
            }
        });

        // Interned string handled exactly like email and lastname.
        map.put("firstname", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.firstname = parser.getValueAsString();
                if (object.firstname != null) object.firstname = object.firstname.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.firstname = parcel.readString();
                if (object.firstname != null) object.firstname = object.firstname.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.firstname);
            }

            @Override
            public void clone(User to, User from) {
                to.firstname = from.firstname;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.firstname";
            }
        });

        // Int field parsed with tryParseInteger; these handlers place no limit on its range, so
        // any int the parser yields is stored and written back unchanged.
        map.put("gender", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.gender = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.gender = parcel.readInt();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeInt(object.gender);
            }

            @Override
            public void clone(User to, User from) {
                to.gender = from.gender;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.gender";
            }
        });

        // Long handler like first_created; the id is copied by value on clone, so two cloned Users
        // carry equal ids.
        map.put("id", new JacksonJsoner.FieldInfoLong<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.id = parcel.readLong();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeLong(object.id);
            }

            @Override
            public void clone(User to, User from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.id";
            }
        });

        // Booleans come from JSON through tryParseBoolean and travel through the Parcel as one
        // byte rather than as an int.
        map.put("is_debug", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.is_debug = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                // Only byte 1 reads as true; 0 and any other value, such as 2, read as false.
                object.is_debug = parcel.readByte() == 1;
            }

            @Override
            public void write(User object, Parcel parcel) {
                // Writes 1 for true and 0 for false, the two values the matching read relies on.
                parcel.writeByte((byte) (object.is_debug ? 1 : 0));
            }

            @Override
            public void clone(User to, User from) {
                to.is_debug = from.is_debug;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.is_debug";
            }
        });

        // Same one-byte boolean encoding as is_debug.
        map.put("is_personalizable", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.is_personalizable = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.is_personalizable = parcel.readByte() == 1;
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeByte((byte) (object.is_personalizable ? 1 : 0));
            }

            @Override
            public void clone(User to, User from) {
                to.is_personalizable = from.is_personalizable;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.is_personalizable";
            }
        });

        // Interned string like firstname; a null lastname from JSON null passes through every
        // handler method unchanged.
        map.put("lastname", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.lastname = parser.getValueAsString();
                if (object.lastname != null) object.lastname = object.lastname.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.lastname = parcel.readString();
                if (object.lastname != null) object.lastname = object.lastname.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.lastname);
            }

            @Override
            public void clone(User to, User from) {
                to.lastname = from.lastname;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.lastname";
            }
        });

        // A long kept beside mProfiles; these handlers never check that it equals the id of any
        // profile in that array, and each of the two fields is read, written and cloned on its
        // own.
        map.put("mActiveProfileId", new JacksonJsoner.FieldInfoLong<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.mActiveProfileId = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.mActiveProfileId = parcel.readLong();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeLong(object.mActiveProfileId);
            }

            @Override
            public void clone(User to, User from) {
                to.mActiveProfileId = from.mActiveProfileId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.mActiveProfileId";
            }
        });

        // Array of nested Profile objects; every helper call is given Profile.class so the element
        // type is known when reading, writing and copying.
        map.put("mProfiles", new JacksonJsoner.FieldInfo<User, Profile[]>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                // readArray hands back a collection that toArray turns into a Profile[] of exactly
                // its size: three parsed profiles give Profile[3], and an empty collection gives a
                // zero-length array.
                object.mProfiles = JacksonJsoner.readArray(parser, node, Profile.class).toArray(new Profile[0]);
            }

            @Override
            public void read(User object, Parcel parcel) {
                // On the Parcel side the array comes straight from Serializer, with no
                // intermediate collection.
                object.mProfiles = Serializer.readArray(parcel, Profile.class);
            }

            @Override
            public void write(User object, Parcel parcel) {
                // Must stay paired with Serializer.readArray above, using the same element class.
                Serializer.writeArray(parcel, object.mProfiles, Profile.class);
            }

            @Override
            public void clone(User to, User from) {
                // Unlike the string and number fields, the array goes through Copier.cloneArray
                // rather than a plain reference assignment.
                to.mProfiles = Copier.cloneArray(from.mProfiles, Profile.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.mProfiles";
            }
        });

        // Long handler with the same tryParseLong, writeLong and readLong pairing as id.
        map.put("master_uid", new JacksonJsoner.FieldInfoLong<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.master_uid = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.master_uid = parcel.readLong();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeLong(object.master_uid);
            }

            @Override
            public void clone(User to, User from) {
                to.master_uid = from.master_uid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.master_uid";
            }
        });

        // Interned string; a phone-style number sent as a JSON number arrives here as its text
        // form through getValueAsString.
        map.put("msisdn", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.msisdn = parser.getValueAsString();
                if (object.msisdn != null) object.msisdn = object.msisdn.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.msisdn = parcel.readString();
                if (object.msisdn != null) object.msisdn = object.msisdn.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.msisdn);
            }

            @Override
            public void clone(User to, User from) {
                to.msisdn = from.msisdn;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.msisdn";
            }
        });

        // One nested PaymentCredentials object, handled through readObject, Serializer.read and
        // write, and Copier.cloneObject, with the class passed on every call.
        map.put("payment_credentials", new JacksonJsoner.FieldInfo<User, PaymentCredentials>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.payment_credentials = JacksonJsoner.readObject(parser, node, PaymentCredentials.class);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.payment_credentials = Serializer.read(parcel, PaymentCredentials.class);
            }

            @Override
            public void write(User object, Parcel parcel) {
                Serializer.write(parcel, object.payment_credentials, PaymentCredentials.class);
            }

            @Override
            public void clone(User to, User from) {
                // Goes through Copier.cloneObject instead of copying the reference, the same as
                // the other nested object fields.
                to.payment_credentials = Copier.cloneObject(from.payment_credentials, PaymentCredentials.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.payment_credentials";
            }
        });

        // Same nested-object pattern as payment_credentials, with Properties as the class.
        map.put("properties", new JacksonJsoner.FieldInfo<User, Properties>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.properties = JacksonJsoner.readObject(parser, node, Properties.class);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.properties = Serializer.read(parcel, Properties.class);
            }

            @Override
            public void write(User object, Parcel parcel) {
                Serializer.write(parcel, object.properties, Properties.class);
            }

            @Override
            public void clone(User to, User from) {
                to.properties = Copier.cloneObject(from.properties, Properties.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.properties";
            }
        });

        // Interned like the other strings; a null session, from JSON null or a null Parcel string,
        // is stored as null with no intern call.
        map.put("session", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.session = parser.getValueAsString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.session = parcel.readString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(User to, User from) {
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.session";
            }
        });

        // Last handler: a one-byte boolean like is_debug, so a stored true reads back as true only
        // because write emits exactly 1.
        map.put("subscribed", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode node) throws IOException {
                object.subscribed = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(User object, Parcel parcel) {
                object.subscribed = parcel.readByte() == 1;
            }

            @Override
            public void write(User object, Parcel parcel) {
                parcel.writeByte((byte) (object.subscribed ? 1 : 0));
            }

            @Override
            public void clone(User to, User from) {
                to.subscribed = from.subscribed;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.subscribed";
            }
        });
    }
}
