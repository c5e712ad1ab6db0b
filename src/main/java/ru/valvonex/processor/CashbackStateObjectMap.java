/*
 * Maps the amount, currency and scale fields of CashbackState between JSON, a Parcel and another
 * CashbackState. fill registers one handler per key. amount goes through float-specific reads and
 * writes, and currency gets the same interned-String handling as other string fields. scale hands
 * element work to JacksonJsoner, Serializer and Copier, with CashbackScaleItem as the element
 * type. create and createArray give new CashbackState objects and arrays.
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
import ru.valvonex.models.cashback.CashbackScaleItem;
import ru.valvonex.models.cashback.CashbackState;

public final class CashbackStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new CashbackState();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new CashbackState[size];
    }

    @Override
    public int getCurrentVersion() {
        return -433857928;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The float-specialised FieldInfoFloat handler keeps amount as a primitive float on the
        // JSON, Parcel and clone paths.
        map.put("amount", new JacksonJsoner.FieldInfoFloat<CashbackState>() {
            @Override
            public void read(CashbackState object, JsonParser parser, JsonNode node) throws IOException {
                object.amount = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(CashbackState object, Parcel parcel) {
                object.amount = parcel.readFloat();
            }

            @Override
            public void write(CashbackState object, Parcel parcel) {
                parcel.writeFloat(object.amount);
            }

            @Override
            public void clone(CashbackState to, CashbackState from) {
                // This is a primitive copy, so the two objects never share state through this
                // field.
                to.amount = from.amount;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.cashback.CashbackState.amount";
            }
        });

        map.put("currency", new JacksonJsoner.FieldInfo<CashbackState, String>() {
            @Override
            public void read(CashbackState object, JsonParser parser, JsonNode node) throws IOException {
                // A null from getValueAsString is left as it is; other text is interned, matching
                // the Parcel path below.
                object.currency = parser.getValueAsString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(CashbackState object, Parcel parcel) {
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(CashbackState object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            @Override
            public void clone(CashbackState to, CashbackState from) {
                to.currency = from.currency;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.cashback.CashbackState.currency";
            }
        });

        map.put("scale", new JacksonJsoner.FieldInfo<CashbackState, CashbackScaleItem[]>() {
            @Override
            public void read(CashbackState object, JsonParser parser, JsonNode node) throws IOException {
                // The parsed list is copied into an array. Passing a zero-length array lets
                // toArray allocate one of exactly the list's size; for example, three parsed items
                // give a length-3 CashbackScaleItem[].
                object.scale = JacksonJsoner.readArray(parser, node, CashbackScaleItem.class).toArray(new CashbackScaleItem[0]);
            }

            @Override
            public void read(CashbackState object, Parcel parcel) {
                // The read here and the write below both name CashbackScaleItem as the element
                // class; keep the two in step if the element type changes.
                object.scale = Serializer.readArray(parcel, CashbackScaleItem.class);
            }

            @Override
            public void write(CashbackState object, Parcel parcel) {
                Serializer.writeArray(parcel, object.scale, CashbackScaleItem.class);
            }

            @Override
            public void clone(CashbackState to, CashbackState from) {
                // Unlike the currency clone, the array goes through Copier.cloneArray instead of a
                // plain reference assignment.
                to.scale = Copier.cloneArray(from.scale, CashbackScaleItem.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.cashback.CashbackState.scale";
            }
        });
    }
}
