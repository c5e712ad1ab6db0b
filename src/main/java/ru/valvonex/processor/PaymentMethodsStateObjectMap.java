/*
 * Maps the single field of PaymentMethodsState, cardItems, an array of BankCardItemState, to
 * handlers for reading JSON, reading and writing a parcel, and copying. It also creates new
 * instances and arrays of the type. fill registers that handler under the JSON key cardItems. The
 * parcel read has to consume exactly what the parcel write produced.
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
import ru.valvonex.models.screen.state.BankCardItemState;
import ru.valvonex.models.screen.state.PaymentMethodsState;

public final class PaymentMethodsStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> cl) {
        // Ignores the class argument and returns a new, empty PaymentMethodsState each time, using
        // an unchecked cast.
        return (T) new PaymentMethodsState();
    }

    @Override
    public <T> T[] createArray(int i) {
        // Returns an array of i null slots. A negative i throws NegativeArraySizeException.
        return (T[]) new PaymentMethodsState[i];
    }

    @Override
    public void fill(Map fields) {
        fields.put("cardItems", new JacksonJsoner.FieldInfo<PaymentMethodsState, BankCardItemState[]>() {
            @Override
            public void read(PaymentMethodsState s, JsonParser jp, JsonNode node) throws IOException {
                // toArray with a zero-length array produces a BankCardItemState array of the
                // collection's exact size.
                s.cardItems = JacksonJsoner.readArray(jp, node, BankCardItemState.class).toArray(new BankCardItemState[0]);
            }

            @Override
            public void read(PaymentMethodsState s, Parcel parcel) {
                // Must stay in step with writeArray below, because it reads back the layout that
                // call wrote.
                s.cardItems = Serializer.readArray(parcel, BankCardItemState.class);
            }

            @Override
            public void write(PaymentMethodsState s, Parcel parcel) {
                Serializer.writeArray(parcel, s.cardItems, BankCardItemState.class);
            }

            @Override
            public void clone(PaymentMethodsState to, PaymentMethodsState from) {
                // Goes through Copier.cloneArray and does not assign from.cardItems directly.
                to.cardItems = Copier.cloneArray(from.cardItems, BankCardItemState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PaymentMethodsState.cardItems";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant returned as the map's current version, not derived from the field set.
        return 2105737948;
    }

}
