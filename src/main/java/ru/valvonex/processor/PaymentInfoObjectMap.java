/*
 * Registers handlers for six PaymentInfo fields in the map passed to fill, keyed by field name: a
 * long account, a float price, two Strings and two enums. Each handler reads its field from the
 * current JSON value and reads and writes it through a Parcel with the matching primitive, string
 * or enum call. It also copies the field in clone. create and createArray supply fresh instances
 * and arrays of PaymentInfo, and getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.billing.PaymentInfo;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;

public final class PaymentInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored; the result is always a new PaymentInfo, and the unchecked cast only fails
        // where a caller stores it as another type.
        return (T) new PaymentInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Size 0 gives an empty array; a negative size throws NegativeArraySizeException.
        return (T[]) new PaymentInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returned unchanged; nothing here derives it from the handlers below.
        return -1586652408;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("account_id", new JacksonJsoner.FieldInfoLong<PaymentInfo>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                // Stored as a long, not an int, so values above Integer.MAX_VALUE keep their full
                // value.
                object.account_id = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                // Paired with writeLong below; the two must change together.
                object.account_id = parcel.readLong();
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                parcel.writeLong(object.account_id);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                to.account_id = from.account_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentInfo.account_id";
            }
        });

        map.put("currency", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.currency = parser.getValueAsString();
                // Equal currency strings from different responses end up as one shared interned
                // instance; null is kept as is.
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                to.currency = from.currency;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentInfo.currency";
            }
        });

        map.put("price", new JacksonJsoner.FieldInfoFloat<PaymentInfo>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed as a float, so a JSON price such as 0.1 is stored as the nearest float,
                // 0.1f, not as an exact decimal.
                object.price = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                // Mirrors writeFloat below; the pair must change together.
                object.price = parcel.readFloat();
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                parcel.writeFloat(object.price);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                // Plain primitive copy; later edits to either object's price do not affect the
                // other.
                to.price = from.price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentInfo.price";
            }
        });

        map.put("ps_key", new JacksonJsoner.FieldInfo<PaymentInfo, PsKey>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                // JacksonJsoner.readEnum converts the string form of the current token into a
                // PsKey; a JSON null reaches readEnum as null.
                object.ps_key = JacksonJsoner.readEnum(parser.getValueAsString(), PsKey.class);
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                object.ps_key = Serializer.readEnum(parcel, PsKey.class);
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                // Serializer.writeEnum and Serializer.readEnum above form the Parcel pair for
                // ps_key and must stay in step.
                Serializer.writeEnum(parcel, object.ps_key);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                // Enum constants are singletons, so copying the reference is enough.
                to.ps_key = from.ps_key;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentInfo.ps_key";
            }
        });

        map.put("ps_method", new JacksonJsoner.FieldInfo<PaymentInfo, PsMethod>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                // Same conversion as ps_key, targeting PsMethod instead.
                object.ps_method = JacksonJsoner.readEnum(parser.getValueAsString(), PsMethod.class);
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                object.ps_method = Serializer.readEnum(parcel, PsMethod.class);
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ps_method);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                to.ps_method = from.ps_method;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentInfo.ps_method";
            }
        });

        map.put("ps_type", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
            @Override
            public void read(PaymentInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.ps_type = parser.getValueAsString();
                // ps_type is kept as a free String rather than an enum, interned when non-null
                // like currency.
                if (object.ps_type != null) object.ps_type = object.ps_type.intern();
            }

            @Override
            public void read(PaymentInfo object, Parcel parcel) {
                object.ps_type = parcel.readString();
                // Same null-guarded interning on the Parcel path.
                if (object.ps_type != null) object.ps_type = object.ps_type.intern();
            }

            @Override
            public void write(PaymentInfo object, Parcel parcel) {
                parcel.writeString(object.ps_type);
            }

            @Override
            public void clone(PaymentInfo to, PaymentInfo from) {
                to.ps_type = from.ps_type;
            }

            @Override
            public String getName() {
                // Fully qualified model class name plus field name, unlike the short map key used
                // in fill.
                return "ru.valvonex.models.billing.PaymentInfo.ps_type";
            }
        });
    }
}
