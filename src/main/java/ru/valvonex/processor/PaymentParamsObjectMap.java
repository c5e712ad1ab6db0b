/*
 * Maps the fields of the nested type ChatInitData.PaymentParams to handlers for reading JSON,
 * reading and writing a parcel, and copying, and it also creates new instances and arrays of that
 * type. fill registers three handlers keyed by JSON field name. purchaseOption is a single nested
 * PurchaseOption object that is handled through JacksonJsoner, Serializer and Copier. subTitle and
 * title are strings that are interned when read. Each parcel read has to consume exactly what the
 * matching write produced.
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
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.screen.initdata.ChatInitData;

public final class PaymentParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> cl) {
        // Ignores the class argument and always builds a new, empty ChatInitData.PaymentParams
        // through an unchecked cast.
        return (T) new ChatInitData.PaymentParams();
    }

    @Override
    public <T> T[] createArray(int i) {
        // Array of i null slots typed as the nested class. A negative i throws
        // NegativeArraySizeException.
        return (T[]) new ChatInitData.PaymentParams[i];
    }

    @Override
    public void fill(Map fields) {
        // A single nested object rather than an array, so it uses readObject, read, write and
        // cloneObject, each passed PurchaseOption.class.
        fields.put("purchaseOption", new JacksonJsoner.FieldInfo<ChatInitData.PaymentParams, PurchaseOption>() {
            @Override
            public void read(ChatInitData.PaymentParams s, JsonParser jp, JsonNode node) throws IOException {
                s.purchaseOption = JacksonJsoner.readObject(jp, node, PurchaseOption.class);
            }

            @Override
            public void read(ChatInitData.PaymentParams s, Parcel parcel) {
                // Mirrors Serializer.write below, reading the object back in the form it was
                // written for PurchaseOption.
                s.purchaseOption = Serializer.read(parcel, PurchaseOption.class);
            }

            @Override
            public void write(ChatInitData.PaymentParams s, Parcel parcel) {
                Serializer.write(parcel, s.purchaseOption, PurchaseOption.class);
            }

            @Override
            public void clone(ChatInitData.PaymentParams to, ChatInitData.PaymentParams from) {
                // Goes through Copier.cloneObject and does not assign from.purchaseOption
                // directly.
                to.purchaseOption = Copier.cloneObject(from.purchaseOption, PurchaseOption.class);
            }

            @Override
            public String getName() {
                // The name includes the outer class ChatInitData, because the mapped type is
                // nested inside it.
                return "ru.valvonex.models.screen.initdata.ChatInitData.PaymentParams.purchaseOption";
            }
        });
        fields.put("subTitle", new JacksonJsoner.FieldInfo<ChatInitData.PaymentParams, String>() {
            @Override
            public void read(ChatInitData.PaymentParams s, JsonParser jp, JsonNode node) throws IOException {
                // getValueAsString returns null for a JSON null, and the null check stops intern
                // from being called on it. Interning makes equal subtitles share one instance.
                s.subTitle = jp.getValueAsString();
                if (s.subTitle != null) s.subTitle = s.subTitle.intern();
            }

            @Override
            public void read(ChatInitData.PaymentParams s, Parcel parcel) {
                s.subTitle = parcel.readString();
                // The same null guard and interning as the JSON path, applied to the string read
                // from the parcel.
                if (s.subTitle != null) s.subTitle = s.subTitle.intern();
            }

            @Override
            public void write(ChatInitData.PaymentParams s, Parcel parcel) {
                parcel.writeString(s.subTitle);
            }

            @Override
            public void clone(ChatInitData.PaymentParams to, ChatInitData.PaymentParams from) {
                // The string is immutable, so sharing the source reference is enough for the copy.
                to.subTitle = from.subTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.PaymentParams.subTitle";
            }
        });
        fields.put("title", new JacksonJsoner.FieldInfo<ChatInitData.PaymentParams, String>() {
            @Override
            public void read(ChatInitData.PaymentParams s, JsonParser jp, JsonNode node) throws IOException {
                // Handled the same way as subTitle: a null stays null, and any other value is
                // interned.
                s.title = jp.getValueAsString();
                if (s.title != null) s.title = s.title.intern();
            }

            @Override
            public void read(ChatInitData.PaymentParams s, Parcel parcel) {
                s.title = parcel.readString();
                // Interning after a parcel read matches the JSON path, so both sources yield
                // shared string instances.
                if (s.title != null) s.title = s.title.intern();
            }

            @Override
            public void write(ChatInitData.PaymentParams s, Parcel parcel) {
                parcel.writeString(s.title);
            }

            @Override
            public void clone(ChatInitData.PaymentParams to, ChatInitData.PaymentParams from) {
                // Direct assignment, because the String cannot be changed through either object.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.PaymentParams.title";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant returned as this map's current version. Nothing here derives it from the
        // three fields.
        return -1296147174;
    }

}
