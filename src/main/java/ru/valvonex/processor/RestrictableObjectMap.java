/*
 * Maps Restrictable through two boolean handlers, "available" and "requires_subscription", that
 * are identical apart from the field they set. Each reads from JSON via
 * JacksonJsoner.tryParseBoolean, stores the flag in a Parcel as one byte, copies it by assignment,
 * and reports its fully qualified field path from getName. create and createArray build
 * Restrictable objects and arrays, and getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.content.Restrictable;

public final class RestrictableObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Restrictable();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Restrictable[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1035830016;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("available", new JacksonJsoner.FieldInfoBoolean<Restrictable>() {
            @Override
            public void read(Restrictable object, JsonParser parser, JsonNode node) throws IOException {
                object.available = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Restrictable object, Parcel parcel) {
                // A stored byte of 1 gives true; 0 or any other byte value, for example 5, gives
                // false.
                object.available = parcel.readByte() == 1;
            }

            @Override
            public void write(Restrictable object, Parcel parcel) {
                // Writes 1 for true and 0 for false, the only two values this handler produces.
                parcel.writeByte((byte) (object.available ? 1 : 0));
            }

            @Override
            public void clone(Restrictable to, Restrictable from) {
                to.available = from.available;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Restrictable.available";
            }
        });

        map.put("requires_subscription", new JacksonJsoner.FieldInfoBoolean<Restrictable>() {
            @Override
            public void read(Restrictable object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed independently of "available", so the two flags can take any combination.
                object.requires_subscription = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Restrictable object, Parcel parcel) {
                // Decoded with the same rule as "available": only the byte 1 means true.
                object.requires_subscription = parcel.readByte() == 1;
            }

            @Override
            public void write(Restrictable object, Parcel parcel) {
                parcel.writeByte((byte) (object.requires_subscription ? 1 : 0));
            }

            @Override
            public void clone(Restrictable to, Restrictable from) {
                // Copying a primitive boolean is a plain assignment with nothing shared between
                // the two objects.
                to.requires_subscription = from.requires_subscription;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Restrictable.requires_subscription";
            }
        });
    }
}
