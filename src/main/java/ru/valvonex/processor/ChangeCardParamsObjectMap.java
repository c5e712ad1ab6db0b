/*
 * Describes how ChangeCardParams is built and how its three fields move between JSON, a Parcel and
 * a copy. fill registers a handler per field under its bare name. cardPaymentOption is a nested
 * PaymentOption handled by the generic object helpers, isTitleLinkCard is a boolean stored as one
 * byte, and title is a string that is interned on every read. Each handler's Parcel write and read
 * must use matching calls for the data to round-trip.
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
import ru.valvonex.models.screen.initdata.ChatInitData.ChangeCardParams;

public final class ChangeCardParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ChangeCardParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ChangeCardParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 113953773;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("cardPaymentOption", new JacksonJsoner.FieldInfo<ChangeCardParams, PaymentOption>() {
            @Override
            public void read(ChangeCardParams object, JsonParser parser, JsonNode node) throws IOException {
                // The nested PaymentOption is parsed from the current JSON position by
                // JacksonJsoner.readObject with the target class.
                object.cardPaymentOption = JacksonJsoner.readObject(parser, node, PaymentOption.class);
            }

            @Override
            public void read(ChangeCardParams object, Parcel parcel) {
                object.cardPaymentOption = Serializer.read(parcel, PaymentOption.class);
            }

            @Override
            public void write(ChangeCardParams object, Parcel parcel) {
                Serializer.write(parcel, object.cardPaymentOption, PaymentOption.class);
            }

            @Override
            public void clone(ChangeCardParams to, ChangeCardParams from) {
                // The nested option goes through Copier.cloneObject, unlike title below, whose
                // reference is assigned directly.
                to.cardPaymentOption = Copier.cloneObject(from.cardPaymentOption, PaymentOption.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.ChangeCardParams.cardPaymentOption";
            }
        });

        map.put("isTitleLinkCard", new JacksonJsoner.FieldInfoBoolean<ChangeCardParams>() {
            @Override
            public void read(ChangeCardParams object, JsonParser parser, JsonNode node) throws IOException {
                object.isTitleLinkCard = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ChangeCardParams object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0, or any other value such as 2, gives
                // false.
                object.isTitleLinkCard = parcel.readByte() == 1;
            }

            @Override
            public void write(ChangeCardParams object, Parcel parcel) {
                // Stores the flag as a single byte, 1 for true and 0 for false, matching the == 1
                // test in the read above.
                parcel.writeByte((byte) (object.isTitleLinkCard ? 1 : 0));
            }

            @Override
            public void clone(ChangeCardParams to, ChangeCardParams from) {
                to.isTitleLinkCard = from.isTitleLinkCard;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.ChangeCardParams.isTitleLinkCard";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<ChangeCardParams, String>() {
            @Override
            public void read(ChangeCardParams object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString may yield null, for example on a JSON null, so the intern call
                // below is guarded.
                object.title = parser.getValueAsString();
                // intern swaps the string for the pooled instance, so equal titles read from many
                // payloads share one object.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(ChangeCardParams object, Parcel parcel) {
                object.title = parcel.readString();
                // Same null guard and interning as the JSON read, so both read paths give pooled
                // strings.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(ChangeCardParams object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(ChangeCardParams to, ChangeCardParams from) {
                // Strings are immutable, so the copy shares the source reference.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.ChangeCardParams.title";
            }
        });
    }
}
