/*
 * Maps RegisterPhoneResult through two field handlers: "code_sent" as a boolean and
 * "resend_timeout" as an int. Every handler offers the same four operations, JSON read, Parcel
 * read, Parcel write and field copy, plus getName, which returns the fully qualified field path
 * rather than the JSON key. create and createArray supply instances and arrays, and
 * getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.phone.RegisterPhoneResult;

public final class RegisterPhoneResultObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new RegisterPhoneResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new RegisterPhoneResult[size];
    }

    @Override
    public int getCurrentVersion() {
        return -613360953;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("code_sent", new JacksonJsoner.FieldInfoBoolean<RegisterPhoneResult>() {
            @Override
            public void read(RegisterPhoneResult object, JsonParser parser, JsonNode node) throws IOException {
                object.code_sent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(RegisterPhoneResult object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0, and any other value such as 2, reads as
                // false.
                object.code_sent = parcel.readByte() == 1;
            }

            @Override
            public void write(RegisterPhoneResult object, Parcel parcel) {
                // Booleans travel as a single byte, 1 for true and 0 for false, which is the pair
                // read(Parcel) expects.
                parcel.writeByte((byte) (object.code_sent ? 1 : 0));
            }

            @Override
            public void clone(RegisterPhoneResult to, RegisterPhoneResult from) {
                to.code_sent = from.code_sent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.phone.RegisterPhoneResult.code_sent";
            }
        });

        map.put("resend_timeout", new JacksonJsoner.FieldInfoInt<RegisterPhoneResult>() {
            @Override
            public void read(RegisterPhoneResult object, JsonParser parser, JsonNode node) throws IOException {
                object.resend_timeout = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RegisterPhoneResult object, Parcel parcel) {
                // readInt pairs with the writeInt in write; the field type and both calls have to
                // change together.
                object.resend_timeout = parcel.readInt();
            }

            @Override
            public void write(RegisterPhoneResult object, Parcel parcel) {
                parcel.writeInt(object.resend_timeout);
            }

            @Override
            public void clone(RegisterPhoneResult to, RegisterPhoneResult from) {
                // Copying is a plain assignment because the field is a primitive int.
                to.resend_timeout = from.resend_timeout;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.phone.RegisterPhoneResult.resend_timeout";
            }
        });
    }
}
