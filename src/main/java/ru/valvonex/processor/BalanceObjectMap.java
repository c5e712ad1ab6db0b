/*
 * Maps the two fields of Balance: a primitive float amount and a string currency. fill registers
 * one FieldInfo per JSON key. The float goes through the float-specific FieldInfo type and Parcel
 * float calls, while the currency is read as a string and interned. Cloning copies both values
 * directly.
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
import ru.valvonex.models.user.Balance;

public final class BalanceObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Balance();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Balance[size];
    }

    @Override
    public int getCurrentVersion() {
        return 966140097;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // FieldInfoFloat keeps balance a primitive float, so a missing value stays at the field's
        // default of 0 rather than null.
        map.put("balance", new JacksonJsoner.FieldInfoFloat<Balance>() {
            @Override
            public void read(Balance object, JsonParser parser, JsonNode node) throws IOException {
                // Parsing is left to JacksonJsoner.tryParseFloat rather than a direct token read.
                // The node argument is not used.
                object.balance = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(Balance object, Parcel parcel) {
                object.balance = parcel.readFloat();
            }

            @Override
            public void write(Balance object, Parcel parcel) {
                // Written and read as a raw float, so the value round-trips bit for bit through
                // the Parcel, NaN included.
                parcel.writeFloat(object.balance);
            }

            @Override
            public void clone(Balance to, Balance from) {
                // A primitive copy. Changing to.balance afterwards never affects from.
                to.balance = from.balance;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.Balance.balance";
            }
        });

        map.put("currency", new JacksonJsoner.FieldInfo<Balance, String>() {
            @Override
            public void read(Balance object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString returns null for a JSON null, so the intern call is guarded.
                // Interning lets repeated currency codes share one String instance.
                object.currency = parser.getValueAsString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(Balance object, Parcel parcel) {
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(Balance object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            @Override
            public void clone(Balance to, Balance from) {
                // Copies the reference only. Strings are immutable, so the two objects cannot
                // change each other's currency.
                to.currency = from.currency;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.Balance.currency";
            }
        });
    }
}
