/*
 * Maps the twelve fields of a PurchaseOption between JSON, a Parcel and another PurchaseOption.
 * fill puts one field-info object per JSON key into the caller's map, and each object's read,
 * write and clone methods handle exactly one field. Strings are taken as text and interned. Ints
 * and booleans go through the JacksonJsoner parse helpers, and enums go through readEnum and
 * Serializer's enum helpers. The payment_options array uses the array helpers of JacksonJsoner,
 * Serializer and Copier. create and createArray produce the empty instances and arrays that are
 * filled afterwards.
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
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.content.ContentPaidType;

public final class PurchaseOptionObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Builds a new PurchaseOption regardless of cl; the unchecked cast assumes the caller asked
     * for PurchaseOption.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new PurchaseOption();
    }

    /**
     * Returns an array with size null slots, ready to be filled one element at a time; a size of
     * zero yields an empty array.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PurchaseOption[size];
    }

    /**
     * The version is a fixed constant for this mapping and is returned unchanged on every call.
     */
    @Override
    public int getCurrentVersion() {
        return 2077585884;
    }

    /**
     * Each put adds one entry keyed by the JSON field name. Map.put replaces any earlier entry
     * with the same key, so if a key were used twice only the last handler would remain.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // getValueAsString returns the scalar's text, or null for a JSON null, object or array.
        // intern makes equal currency strings share one instance, and the null check keeps intern
        // from being called on null.
        map.put("currency", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.currency = parser.getValueAsString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                // A string read from the Parcel is interned the same way, so JSON reads and Parcel
                // reads both give the canonical instance for equal text.
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            // writeString pairs with the readString above. The Parcel stores the text as it is,
            // and interning happens only when the text is read back.
            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            // Clone copies only the reference; String is immutable, so both objects can share it.
            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.currency = from.currency;
            }

            // getName returns the fully qualified Java field name, which is separate from the JSON
            // key under which the handler is stored.
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.currency";
            }
        });

        // For JSON, id comes from tryParseInteger. In the Parcel it is a raw int, written by
        // writeInt and read back by readInt.
        map.put("id", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.id";
            }
        });

        // In the Parcel, isChangeCard takes one byte, 1 for true and 0 for false. On read, only a
        // byte equal to 1 gives true, so a stored 2 would read back as false.
        map.put("isChangeCard", new JacksonJsoner.FieldInfoBoolean<PurchaseOption>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.isChangeCard = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.isChangeCard = parcel.readByte() == 1;
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeByte((byte) (object.isChangeCard ? 1 : 0));
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.isChangeCard = from.isChangeCard;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.isChangeCard";
            }
        });

        // object_id is handled like id: tryParseInteger for JSON, writeInt and readInt for the
        // Parcel, and plain assignment for clone.
        map.put("object_id", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.object_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.object_id = parcel.readInt();
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeInt(object.object_id);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.object_id = from.object_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.object_id";
            }
        });

        // The JSON value is passed to readEnum as text, together with ObjectType.class. Parcel
        // reads use Serializer.readEnum and writes use Serializer.writeEnum, so both sides of the
        // round trip go through Serializer.
        map.put("object_type", new JacksonJsoner.FieldInfo<PurchaseOption, ObjectType>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.object_type = JacksonJsoner.readEnum(parser.getValueAsString(), ObjectType.class);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.object_type = Serializer.readEnum(parcel, ObjectType.class);
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.object_type);
            }

            // Each enum constant is a single instance, so clone simply shares the reference.
            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.object_type = from.object_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.object_type";
            }
        });

        // ownership_type uses the same enum path as object_type, with OwnershipType.class naming
        // the constants to match.
        map.put("ownership_type", new JacksonJsoner.FieldInfo<PurchaseOption, OwnershipType>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.ownership_type = JacksonJsoner.readEnum(parser.getValueAsString(), OwnershipType.class);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ownership_type);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.ownership_type = from.ownership_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.ownership_type";
            }
        });

        // paid_type uses the same enum path, but its type is ContentPaidType from the content
        // package rather than a billing type.
        map.put("paid_type", new JacksonJsoner.FieldInfo<PurchaseOption, ContentPaidType>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.paid_type = JacksonJsoner.readEnum(parser.getValueAsString(), ContentPaidType.class);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.paid_type = Serializer.readEnum(parcel, ContentPaidType.class);
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.paid_type);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.paid_type = from.paid_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.paid_type";
            }
        });

        // For JSON, readArray receives the parser, the node and the element class. Passing a
        // zero-length PaymentOption array to toArray makes Java allocate a correctly typed array
        // of the collection's size, so an empty collection gives an empty array.
        map.put("payment_options", new JacksonJsoner.FieldInfo<PurchaseOption, PaymentOption[]>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.payment_options = JacksonJsoner.readArray(parser, node, PaymentOption.class).toArray(new PaymentOption[0]);
            }

            // In the Parcel, the array goes through Serializer.readArray and writeArray, with
            // PaymentOption.class passed to both.
            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.payment_options = Serializer.readArray(parcel, PaymentOption.class);
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                Serializer.writeArray(parcel, object.payment_options, PaymentOption.class);
            }

            // Unlike the scalar fields, the array is not copied by reference; clone hands it to
            // Copier.cloneArray along with its element class.
            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.payment_options = Copier.cloneArray(from.payment_options, PaymentOption.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.payment_options";
            }
        });

        // price is kept as text, not as a number. The JSON scalar's text is stored and interned,
        // so a numeric JSON value such as 199 becomes the string "199".
        map.put("price", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.price = parser.getValueAsString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.price = parcel.readString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeString(object.price);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.price = from.price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.price";
            }
        });

        // product_identifier gets the same treatment as currency: it is read as text from JSON or
        // the Parcel, interned when non-null, and shared by reference on clone.
        map.put("product_identifier", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.product_identifier = parser.getValueAsString();
                if (object.product_identifier != null) object.product_identifier = object.product_identifier.intern();
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.product_identifier = parcel.readString();
                if (object.product_identifier != null) object.product_identifier = object.product_identifier.intern();
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeString(object.product_identifier);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.product_identifier = from.product_identifier;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.product_identifier";
            }
        });

        // quality is an enum field read with ProductQuality.class. In the Parcel it is handled by
        // Serializer's enum helpers, the same way as object_type.
        map.put("quality", new JacksonJsoner.FieldInfo<PurchaseOption, ProductQuality>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.quality = JacksonJsoner.readEnum(parser.getValueAsString(), ProductQuality.class);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.quality = Serializer.readEnum(parcel, ProductQuality.class);
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.quality);
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.quality = from.quality;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.quality";
            }
        });

        // trial is stored like isChangeCard: tryParseBoolean for JSON, and one byte in the Parcel
        // where 1 means true and any other byte reads back as false.
        map.put("trial", new JacksonJsoner.FieldInfoBoolean<PurchaseOption>() {
            @Override
            public void read(PurchaseOption object, JsonParser parser, JsonNode node) throws IOException {
                object.trial = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PurchaseOption object, Parcel parcel) {
                object.trial = parcel.readByte() == 1;
            }

            @Override
            public void write(PurchaseOption object, Parcel parcel) {
                parcel.writeByte((byte) (object.trial ? 1 : 0));
            }

            @Override
            public void clone(PurchaseOption to, PurchaseOption from) {
                to.trial = from.trial;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PurchaseOption.trial";
            }
        });
    }
}
