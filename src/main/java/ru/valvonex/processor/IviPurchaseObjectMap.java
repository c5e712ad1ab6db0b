/*
 * Binds each JSON member name of a billing purchase record to a handler that moves one IviPurchase
 * field in four ways: from a Jackson parser, from a Parcel, into a Parcel, and from one
 * IviPurchase to another. fill puts 27 such handlers into the map it is given, keyed by the JSON
 * name. create and createArray supply empty IviPurchase instances and arrays for the handlers to
 * fill. The class holds no state of its own; all state lives in the map passed to fill and in the
 * purchases the handlers touch. For Parcel data, each handler's read must consume exactly what its
 * write produced, so a change to one side must be made to the other.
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
import ru.valvonex.models.billing.BillingObjectStatus;
import ru.valvonex.models.billing.CustomParams;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.PaymentInfo;
import ru.valvonex.models.billing.subscription.PageElement;

/**
 * The type parameters promise String keys and IFieldInfo values, but fill receives a raw Map, so
 * the compiler does not check the entries. Each value put there is an anonymous JacksonJsoner
 * field-info implementation typed to IviPurchase.
 */
public final class IviPurchaseObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * Ignores clazz and always builds an IviPurchase. The cast to T is unchecked under erasure, so
     * a caller expecting another type would only see a ClassCastException where it assigns the
     * result, not inside this method.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new IviPurchase();
    }

    /**
     * Returns an IviPurchase array of the requested length with every slot null, ready to be
     * filled element by element. A negative size throws NegativeArraySizeException, as any Java
     * array creation does.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new IviPurchase[size];
    }

    /**
     * Fixed version constant for this mapping. It is returned unchanged on every call and is not
     * computed from the handlers that fill registers.
     */
    @Override
    public int getCurrentVersion() {
        return 1070317834;
    }

    /**
     * Uses Map.put, so a key already in the map is replaced; calling fill twice still leaves one
     * handler per key. Keys are the JSON member names. They differ from the Java field names in
     * three cases: is_confidence_period, payment_info and product_id.
     */
    @Override
    public void fill(Map map) {
        // The handler's base type follows the field's type. FieldInfoBoolean, FieldInfoLong,
        // FieldInfoInt and FieldInfoFloat cover primitives, and the generic FieldInfo with a value
        // type covers strings, enums, nested objects and arrays.
        map.put("downloadable", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.downloadable = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                // A boolean travels through a Parcel as one byte: write stores 1 for true and 0
                // for false. read treats only 1 as true, so any other byte value reads back as
                // false.
                iviPurchase.downloadable = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.downloadable ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Primitive fields are copied by value, so to and from stay independent after the
                // copy.
                to.downloadable = from.downloadable;
            }

            @Override
            public String getName() {
                // The reported name joins the model class name with the JSON key, not with the
                // Java field name. For this field the two happen to match.
                return "ru.valvonex.models.billing.IviPurchase.downloadable";
            }
        });
        // Uses the same one-byte 1/0 Parcel encoding as downloadable, so a stored false and any
        // byte other than 1 are read back the same way.
        map.put("expired", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.expired = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.expired = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.expired ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.expired = from.expired;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.expired";
            }
        });
        map.put("finish_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // A long field is read from JSON by tryParseLong. On the Parcel side, writeLong
                // and readLong form a matched pair, so the full 64-bit value round-trips without
                // narrowing.
                iviPurchase.finish_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.finish_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.finish_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.finish_time = from.finish_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.finish_time";
            }
        });
        // Uses the same long handling as finish_time: tryParseLong from JSON, and
        // writeLong/readLong as the Parcel pair.
        map.put("first_watch_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.first_watch_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.first_watch_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.first_watch_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.first_watch_time = from.first_watch_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.first_watch_time";
            }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // id is an int on every path: tryParseInteger for JSON, writeInt/readInt for
                // Parcel, and plain assignment for clone. A value written from one purchase
                // therefore reads back identical into another.
                iviPurchase.id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.id = parcel.readInt();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeInt(iviPurchase.id);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.id";
            }
        });
        // The JSON key keeps the underscore spelling, but the value lands in the camel-case field
        // isConfidencePeriod. Lookups go by the string key, so renaming the Java field does not
        // change which JSON member binds here.
        map.put("is_confidence_period", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.isConfidencePeriod = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.isConfidencePeriod = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.isConfidencePeriod ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.isConfidencePeriod = from.isConfidencePeriod;
            }

            @Override
            public String getName() {
                // The name carries the JSON spelling, so it does not match the Java field
                // isConfidencePeriod that this handler reads and writes.
                return "ru.valvonex.models.billing.IviPurchase.is_confidence_period";
            }
        });
        map.put("is_overdue", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Handled like the other boolean flags, with no dependency on expired or any other
                // field; each flag is parsed, stored and copied on its own.
                iviPurchase.is_overdue = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.is_overdue = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.is_overdue ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.is_overdue = from.is_overdue;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.is_overdue";
            }
        });
        // Another independent boolean flag, carried through a Parcel with the same single-byte 1/0
        // encoding.
        map.put("is_preorder", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.is_preorder = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.is_preorder = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.is_preorder ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.is_preorder = from.is_preorder;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.is_preorder";
            }
        });
        // Another boolean flag with the same handling; its getName matches its key and field name.
        map.put("is_trial_active", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.is_trial_active = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.is_trial_active = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.is_trial_active ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.is_trial_active = from.is_trial_active;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.is_trial_active";
            }
        });
        map.put("next_renewal_try_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // A long value like the other *_time fields; nothing here checks it against
                // start_time or finish_time.
                iviPurchase.next_renewal_try_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.next_renewal_try_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.next_renewal_try_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.next_renewal_try_time = from.next_renewal_try_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.next_renewal_try_time";
            }
        });
        // A separate int from id, with the same tryParseInteger and writeInt/readInt handling;
        // neither handler refers to the other.
        map.put("object_id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                iviPurchase.object_id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.object_id = parcel.readInt();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeInt(iviPurchase.object_id);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.object_id = from.object_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.object_id";
            }
        });
        map.put("object_title", new JacksonJsoner.FieldInfo<IviPurchase, String>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Jackson's getValueAsString returns null for a JSON null or for an object or
                // array token, so object_title can end up null here.
                iviPurchase.object_title = jp.getValueAsString();
                // The null check is required because calling intern on null would throw
                // NullPointerException. intern swaps the parsed text for the pooled canonical
                // String, so the same title repeated across many purchases shares one instance.
                if (iviPurchase.object_title != null) iviPurchase.object_title = iviPurchase.object_title.intern();
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.object_title = parcel.readString();
                // The Parcel path interns too, so strings restored from a Parcel share pooled
                // instances the same way as strings parsed from JSON.
                if (iviPurchase.object_title != null) iviPurchase.object_title = iviPurchase.object_title.intern();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeString(iviPurchase.object_title);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Strings are immutable, so sharing the reference between to and from has the same
                // effect as copying the text.
                to.object_title = from.object_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.object_title";
            }
        });
        map.put("object_type", new JacksonJsoner.FieldInfo<IviPurchase, ObjectType>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // The JSON text of the token is resolved to an ObjectType constant by
                // JacksonJsoner.readEnum. The Parcel side uses Serializer.readEnum and writeEnum
                // instead, so the two formats are handled by different helpers.
                iviPurchase.object_type = JacksonJsoner.readEnum(jp.getValueAsString(), ObjectType.class);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.object_type = Serializer.readEnum(parcel, ObjectType.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                Serializer.writeEnum(parcel, iviPurchase.object_type);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Enum constants are singletons, so copying the reference is a complete copy of
                // the value.
                to.object_type = from.object_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.object_type";
            }
        });
        map.put("options", new JacksonJsoner.FieldInfo<IviPurchase, CustomParams>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Nested objects pass both the parser and the tree node to readObject, unlike the
                // primitive handlers, and name CustomParams.class as the target type.
                iviPurchase.options = JacksonJsoner.readObject(jp, node, CustomParams.class);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.options = Serializer.read(parcel, CustomParams.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                // write and read both name CustomParams.class explicitly, which keeps the two
                // Parcel directions working on the same type.
                Serializer.write(parcel, iviPurchase.options, CustomParams.class);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Goes through Copier.cloneObject instead of assigning from.options directly,
                // unlike the primitive, string and enum fields above.
                to.options = Copier.cloneObject(from.options, CustomParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.options";
            }
        });
        map.put("ownership_type", new JacksonJsoner.FieldInfo<IviPurchase, OwnershipType>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same enum pattern as object_type, with OwnershipType as the target class on both
                // the JSON and Parcel paths.
                iviPurchase.ownership_type = JacksonJsoner.readEnum(jp.getValueAsString(), OwnershipType.class);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                Serializer.writeEnum(parcel, iviPurchase.ownership_type);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.ownership_type = from.ownership_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.ownership_type";
            }
        });
        map.put("page_elements", new JacksonJsoner.FieldInfo<IviPurchase, PageElement[]>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // readArray returns a collection that is turned into a PageElement[] here. Passing
                // a zero-length array lets toArray allocate one of exactly the right size and
                // element type; for example, three parsed elements give a PageElement[] of length
                // 3.
                iviPurchase.page_elements = JacksonJsoner.readArray(jp, node, PageElement.class).toArray(new PageElement[0]);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                // The Parcel path builds the array directly through Serializer.readArray, with no
                // intermediate collection as on the JSON path.
                iviPurchase.page_elements = Serializer.readArray(parcel, PageElement.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                Serializer.writeArray(parcel, iviPurchase.page_elements, PageElement.class);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Goes through Copier.cloneArray with the element class rather than assigning
                // from.page_elements directly.
                to.page_elements = Copier.cloneArray(from.page_elements, PageElement.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.page_elements";
            }
        });
        map.put("payment_info", new JacksonJsoner.FieldInfo<IviPurchase, PaymentInfo>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // The key payment_info fills the camel-case field paymentInfo. Parsing follows the
                // same readObject path as options, with PaymentInfo.class as the target type.
                iviPurchase.paymentInfo = JacksonJsoner.readObject(jp, node, PaymentInfo.class);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.paymentInfo = Serializer.read(parcel, PaymentInfo.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                Serializer.write(parcel, iviPurchase.paymentInfo, PaymentInfo.class);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Like options, the copy goes through Copier.cloneObject with the concrete class
                // instead of a reference assignment.
                to.paymentInfo = Copier.cloneObject(from.paymentInfo, PaymentInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.payment_info";
            }
        });
        map.put("product_id", new JacksonJsoner.FieldInfo<IviPurchase, String>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same pattern as object_title: the key product_id fills productId, and the null
                // check keeps intern from being called on a null result from getValueAsString.
                iviPurchase.productId = jp.getValueAsString();
                if (iviPurchase.productId != null) iviPurchase.productId = iviPurchase.productId.intern();
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.productId = parcel.readString();
                // Parcel strings are interned after the null check as well, matching the JSON
                // path.
                if (iviPurchase.productId != null) iviPurchase.productId = iviPurchase.productId.intern();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeString(iviPurchase.productId);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.productId = from.productId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.product_id";
            }
        });
        map.put("purchase_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same long handling as the other *_time fields: tryParseLong from JSON and
                // writeLong/readLong for Parcel.
                iviPurchase.purchase_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.purchase_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.purchase_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.purchase_time = from.purchase_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.purchase_time";
            }
        });
        map.put("renew_enabled", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Another independent boolean flag; like the others, a Parcel byte other than 1
                // restores it as false.
                iviPurchase.renew_enabled = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.renew_enabled = parcel.readByte() == 1;
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeByte(iviPurchase.renew_enabled ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.renew_enabled = from.renew_enabled;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.renew_enabled";
            }
        });
        map.put("renew_period_seconds", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Held as an int, so it can hold at most Integer.MAX_VALUE, 2147483647 seconds.
                // Whatever tryParseInteger returns is stored without a range check.
                iviPurchase.renew_period_seconds = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.renew_period_seconds = parcel.readInt();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeInt(iviPurchase.renew_period_seconds);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.renew_period_seconds = from.renew_period_seconds;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.renew_period_seconds";
            }
        });
        map.put("renewal_initial_period", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Another int field, handled independently of renew_period_seconds; nothing here
                // relates the two values.
                iviPurchase.renewal_initial_period = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.renewal_initial_period = parcel.readInt();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeInt(iviPurchase.renewal_initial_period);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.renewal_initial_period = from.renewal_initial_period;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.renewal_initial_period";
            }
        });
        map.put("renewal_price", new JacksonJsoner.FieldInfoFloat<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // The price is kept as a float, so decimal amounts are stored as the nearest
                // float. For example, 199.99 becomes about 199.990005, and writeFloat/readFloat
                // carry that approximated value unchanged through a Parcel.
                iviPurchase.renewal_price = JacksonJsoner.tryParseFloat(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.renewal_price = parcel.readFloat();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeFloat(iviPurchase.renewal_price);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                // Float fields are copied by value, so the same approximated bits land in to.
                to.renewal_price = from.renewal_price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.renewal_price";
            }
        });
        map.put("start_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same long handling as finish_time and purchase_time.
                iviPurchase.start_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.start_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.start_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.start_time = from.start_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.start_time";
            }
        });
        map.put("status", new JacksonJsoner.FieldInfo<IviPurchase, BillingObjectStatus>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same enum pattern as object_type and ownership_type, with BillingObjectStatus as
                // the target class; the handler itself does not check the status value.
                iviPurchase.status = JacksonJsoner.readEnum(jp.getValueAsString(), BillingObjectStatus.class);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.status = Serializer.readEnum(parcel, BillingObjectStatus.class);
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                Serializer.writeEnum(parcel, iviPurchase.status);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.status = from.status;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.status";
            }
        });
        map.put("update_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // Same long handling as the other time fields, with tryParseLong from JSON and
                // writeLong/readLong for Parcel.
                iviPurchase.update_time = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.update_time = parcel.readLong();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeLong(iviPurchase.update_time);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.update_time = from.update_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.IviPurchase.update_time";
            }
        });
        map.put("user_id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
            @Override
            public void read(IviPurchase iviPurchase, JsonParser jp, JsonNode node) throws IOException {
                // The last registration: an int handled like id and object_id, parsed with
                // tryParseInteger, written and read with writeInt/readInt, and copied by value in
                // clone.
                iviPurchase.user_id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(IviPurchase iviPurchase, Parcel parcel) {
                iviPurchase.user_id = parcel.readInt();
            }

            @Override
            public void write(IviPurchase iviPurchase, Parcel parcel) {
                parcel.writeInt(iviPurchase.user_id);
            }

            @Override
            public void clone(IviPurchase to, IviPurchase from) {
                to.user_id = from.user_id;
            }

            @Override
            public String getName() {
                // The name matches both the key and the Java field, as it does for every handler
                // except is_confidence_period, payment_info and product_id.
                return "ru.valvonex.models.billing.IviPurchase.user_id";
            }
        });
    }
}
