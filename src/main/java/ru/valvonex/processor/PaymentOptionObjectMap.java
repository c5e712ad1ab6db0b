/*
 * Builds, copies and moves PaymentOption objects between JSON, Parcel and memory. create and
 * createArray make empty instances, and fill registers one JacksonJsoner.FieldInfo per JSON key:
 * currency, price, ps_accounts, ps_key, ps_method and user_price. Each FieldInfo handles its
 * single field four ways: it reads it from a Jackson parser, reads it from a Parcel, writes it to
 * a Parcel, and copies it from one PaymentOption to another. Strings are interned after each read,
 * the two enum fields go through the readEnum and writeEnum helpers, and the nested
 * PaymentSystemAccount array goes to the array helpers of JacksonJsoner, Serializer and Copier.
 * The class holds no fields, so all data lives in the PaymentOption passed to each callback.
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
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;

public final class PaymentOptionObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is ignored, so every call returns a new PaymentOption. The cast is
        // unchecked under erasure, so asking for any other type fails only later, at the caller's
        // use of the result.
        return (T) new PaymentOption();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array's runtime type is PaymentOption[], whatever T the caller names, so storing a
        // non-PaymentOption element into it throws ArrayStoreException.
        return (T[]) new PaymentOption[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returns a fixed constant that no code here computes. Callers get the same number on
        // every call.
        return -1141305960;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Keys are the JSON property names exactly as they appear in the data. Putting a second
        // entry under the same key would replace the first, since this is a plain Map.put.
        map.put("currency", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives the text of a string token and the textual form of a
                // number or boolean. For JSON null it gives null, which leaves currency null.
                object.currency = parser.getValueAsString();
                // The null check is needed because intern on null would throw
                // NullPointerException. Interning returns the pooled instance, so equal currency
                // codes read from many options share one String object.
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                // Must stay the exact counterpart of writeString in write below. If the Parcel
                // read and write of a field use different encodings, every field after it is read
                // from the wrong position.
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                // Sharing the reference is enough because String is immutable, so a later change
                // to either object's currency replaces its own reference and leaves the other
                // alone.
                to.currency = from.currency;
            }

            @Override
            public String getName() {
                // Returns the owning model class's qualified name joined to the field name, unlike
                // the short JSON key this entry is stored under.
                return "ru.valvonex.models.billing.PaymentOption.currency";
            }
        });

        // price is kept as a String rather than a number, so it is read, interned and written
        // through exactly the same steps as currency. No numeric parsing or rounding takes place.
        map.put("price", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                object.price = parser.getValueAsString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                object.price = parcel.readString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                parcel.writeString(object.price);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                to.price = from.price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentOption.price";
            }
        });

        map.put("ps_accounts", new JacksonJsoner.FieldInfo<PaymentOption, PaymentSystemAccount[]>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                // readArray returns a collection that toArray turns into a typed array sized to
                // its contents. For example, a JSON array of three account objects gives a
                // PaymentSystemAccount[3].
                object.ps_accounts = JacksonJsoner.readArray(parser, node, PaymentSystemAccount.class).toArray(new PaymentSystemAccount[0]);
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                // Serializer.readArray is paired with Serializer.writeArray in write, and both
                // name PaymentSystemAccount.class. Changing the element class on one side only
                // would break reading back what the other side wrote.
                object.ps_accounts = Serializer.readArray(parcel, PaymentSystemAccount.class);
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                Serializer.writeArray(parcel, object.ps_accounts, PaymentSystemAccount.class);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                // The array goes through Copier.cloneArray rather than a plain assignment, unlike
                // the String and enum fields, which are copied by reference.
                to.ps_accounts = Copier.cloneArray(from.ps_accounts, PaymentSystemAccount.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentOption.ps_accounts";
            }
        });

        map.put("ps_key", new JacksonJsoner.FieldInfo<PaymentOption, PsKey>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                // The enum constant is looked up from the token's text by readEnum. A JSON null
                // reaches readEnum as a null string.
                object.ps_key = JacksonJsoner.readEnum(parser.getValueAsString(), PsKey.class);
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                // Pairs with Serializer.writeEnum in write. Both sides use the same helper family,
                // so the encoding of a PsKey stays in one place.
                object.ps_key = Serializer.readEnum(parcel, PsKey.class);
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ps_key);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                // Enum constants are singletons, so copying the reference gives both objects the
                // same PsKey value.
                to.ps_key = from.ps_key;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentOption.ps_key";
            }
        });

        // Follows the same readEnum, writeEnum and reference-copy pattern as ps_key, but for the
        // PsMethod enum.
        map.put("ps_method", new JacksonJsoner.FieldInfo<PaymentOption, PsMethod>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                object.ps_method = JacksonJsoner.readEnum(parser.getValueAsString(), PsMethod.class);
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                object.ps_method = Serializer.readEnum(parcel, PsMethod.class);
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ps_method);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                to.ps_method = from.ps_method;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentOption.ps_method";
            }
        });

        // Handled like price: a String that is interned after both JSON and Parcel reads, and
        // copied by reference in clone.
        map.put("user_price", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
            @Override
            public void read(PaymentOption object, JsonParser parser, JsonNode node) throws IOException {
                object.user_price = parser.getValueAsString();
                if (object.user_price != null) object.user_price = object.user_price.intern();
            }

            @Override
            public void read(PaymentOption object, Parcel parcel) {
                object.user_price = parcel.readString();
                if (object.user_price != null) object.user_price = object.user_price.intern();
            }

            @Override
            public void write(PaymentOption object, Parcel parcel) {
                parcel.writeString(object.user_price);
            }

            @Override
            public void clone(PaymentOption to, PaymentOption from) {
                to.user_price = from.user_price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentOption.user_price";
            }
        });
    }
}
