/*
 * Builds, copies and moves PaymentSystemAccount objects between JSON, Parcel and memory, and also
 * handles the element type of PaymentOption's ps_accounts array. fill registers one FieldInfo per
 * JSON key: bank_key, expires, id, isExpiring, ps_key, ps_type and title. expires and id use
 * FieldInfoLong with readLong and writeLong, isExpiring uses FieldInfoBoolean stored as a single
 * byte, ps_key is an enum, and the remaining fields are interned Strings. Every entry reads from
 * JSON, reads from a Parcel, writes to a Parcel and copies between two accounts. The class keeps
 * no state of its own.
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
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.PsKey;

public final class PaymentSystemAccountObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl and always makes a new PaymentSystemAccount. The unchecked cast moves any
        // type mismatch to the caller's use of the result.
        return (T) new PaymentSystemAccount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The runtime type is PaymentSystemAccount[], so putting another type into the returned
        // array throws ArrayStoreException.
        return (T[]) new PaymentSystemAccount[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant that nothing here derives. It is returned unchanged on every call.
        return 1124680406;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key matches the JSON property name exactly. Each String field below follows the same
        // pattern: read the text, intern it when non-null, and copy it by reference in clone.
        map.put("bank_key", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                object.bank_key = parser.getValueAsString();
                // intern is skipped for null because calling it would throw. For non-null values,
                // equal bank keys share one pooled String.
                if (object.bank_key != null) object.bank_key = object.bank_key.intern();
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                object.bank_key = parcel.readString();
                if (object.bank_key != null) object.bank_key = object.bank_key.intern();
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                parcel.writeString(object.bank_key);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.bank_key = from.bank_key;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.bank_key";
            }
        });

        map.put("expires", new JacksonJsoner.FieldInfoLong<PaymentSystemAccount>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON read of the number is delegated to JacksonJsoner.tryParseLong, while
                // the Parcel side below uses readLong and writeLong directly.
                object.expires = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                // Must mirror writeLong in write, so the same number of bytes is consumed as was
                // written for this field.
                object.expires = parcel.readLong();
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                parcel.writeLong(object.expires);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.expires = from.expires;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.expires";
            }
        });

        // Uses the same FieldInfoLong pattern as expires: tryParseLong for JSON, and readLong and
        // writeLong for the Parcel.
        map.put("id", new JacksonJsoner.FieldInfoLong<PaymentSystemAccount>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                object.id = parcel.readLong();
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                parcel.writeLong(object.id);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.id";
            }
        });

        map.put("isExpiring", new JacksonJsoner.FieldInfoBoolean<PaymentSystemAccount>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is converted by JacksonJsoner.tryParseBoolean, while the Parcel
                // form below is a single byte.
                object.isExpiring = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. For example, a written 1 reads back as
                // true, a 0 as false, and any other value such as 2 also reads as false.
                object.isExpiring = parcel.readByte() == 1;
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                // Writes exactly one byte, 1 for true and 0 for false, which is the form the read
                // above expects.
                parcel.writeByte((byte) (object.isExpiring ? 1 : 0));
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.isExpiring = from.isExpiring;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.isExpiring";
            }
        });

        // Matches PaymentOption's ps_key entry: readEnum on the token text, Serializer.readEnum
        // and writeEnum for the Parcel, and a reference copy in clone.
        map.put("ps_key", new JacksonJsoner.FieldInfo<PaymentSystemAccount, PsKey>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                object.ps_key = JacksonJsoner.readEnum(parser.getValueAsString(), PsKey.class);
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                // The read is the counterpart of Serializer.writeEnum in write. Both must use the
                // same helper so the stored form of a PsKey agrees.
                object.ps_key = Serializer.readEnum(parcel, PsKey.class);
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ps_key);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.ps_key = from.ps_key;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.ps_key";
            }
        });

        // ps_type is a plain String here, not an enum like ps_key, so any text is accepted and
        // interned.
        map.put("ps_type", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                object.ps_type = parser.getValueAsString();
                if (object.ps_type != null) object.ps_type = object.ps_type.intern();
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                object.ps_type = parcel.readString();
                if (object.ps_type != null) object.ps_type = object.ps_type.intern();
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                parcel.writeString(object.ps_type);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.ps_type = from.ps_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.ps_type";
            }
        });

        // title is handled like bank_key and ps_type: text is read, interned when non-null, and
        // written with writeString.
        map.put("title", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(PaymentSystemAccount object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(PaymentSystemAccount object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(PaymentSystemAccount to, PaymentSystemAccount from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                // The qualified model class name plus the field name, which differs from the short
                // JSON key "title" used in the map.
                return "ru.valvonex.models.billing.PaymentSystemAccount.title";
            }
        });
    }
}
