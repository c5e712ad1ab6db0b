/*
 * Registers String handlers for the email and phone fields of PaymentCredentials in the map passed
 * to fill, each keyed by its field name. Both handlers take their value from the current JSON
 * token or a Parcel string and intern it when non-null. They write it back with writeString and
 * copy the reference in clone. create and createArray supply fresh instances and arrays.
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
import ru.valvonex.models.user.PaymentCredentials;

public final class PaymentCredentialsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is not consulted; each call returns a new PaymentCredentials.
        return (T) new PaymentCredentials();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PaymentCredentials[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant; nothing in this class computes it.
        return -95092022;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("email", new JacksonJsoner.FieldInfo<PaymentCredentials, String>() {
            @Override
            public void read(PaymentCredentials object, JsonParser parser, JsonNode node) throws IOException {
                object.email = parser.getValueAsString();
                // Interning gives equal addresses one shared instance; the null check keeps a JSON
                // null as null, since calling intern on null would throw.
                if (object.email != null) object.email = object.email.intern();
            }

            @Override
            public void read(PaymentCredentials object, Parcel parcel) {
                object.email = parcel.readString();
                if (object.email != null) object.email = object.email.intern();
            }

            @Override
            public void write(PaymentCredentials object, Parcel parcel) {
                // writeString is the counterpart of readString above; both must change together to
                // keep the value intact across a Parcel round trip.
                parcel.writeString(object.email);
            }

            @Override
            public void clone(PaymentCredentials to, PaymentCredentials from) {
                to.email = from.email;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.PaymentCredentials.email";
            }
        });

        map.put("phone", new JacksonJsoner.FieldInfo<PaymentCredentials, String>() {
            @Override
            public void read(PaymentCredentials object, JsonParser parser, JsonNode node) throws IOException {
                object.phone = parser.getValueAsString();
                // Same null-guarded interning as email, applied to the phone string.
                if (object.phone != null) object.phone = object.phone.intern();
            }

            @Override
            public void read(PaymentCredentials object, Parcel parcel) {
                object.phone = parcel.readString();
                if (object.phone != null) object.phone = object.phone.intern();
            }

            @Override
            public void write(PaymentCredentials object, Parcel parcel) {
                parcel.writeString(object.phone);
            }

            @Override
            public void clone(PaymentCredentials to, PaymentCredentials from) {
                // Reference copy; Strings are immutable, so the copy and the original cannot
                // affect each other through this field.
                to.phone = from.phone;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.PaymentCredentials.phone";
            }
        });
    }
}
