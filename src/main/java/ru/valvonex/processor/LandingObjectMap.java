/*
 * Registers field descriptors for Landing: an array of LandingBlock under blocks, the Strings hru
 * and title, and the int id. Every descriptor covers four paths (JSON parsing, Parcel reading,
 * Parcel writing and copying between instances), plus getName for the qualified field name. Unlike
 * the scalar fields, blocks is handed to JacksonJsoner, Serializer and Copier together with
 * LandingBlock.class, which lets those helpers process each element by its own type. create and
 * createArray supply the Landing instances and arrays being filled.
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
import ru.valvonex.models.landing.Landing;
import ru.valvonex.models.landing.LandingBlock;

public final class LandingObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Landing();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Landing[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returned unchanged; nothing in this class computes or checks it.
        return 822526680;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("blocks", new JacksonJsoner.FieldInfo<Landing, LandingBlock[]>() {
            @Override
            public void read(Landing object, JsonParser parser, JsonNode node) throws IOException {
                // readArray returns a collection, and toArray turns it into a typed array. Passing
                // a zero-length array lets toArray allocate one of the exact size, so three parsed
                // blocks give a LandingBlock[3].
                object.blocks = JacksonJsoner.readArray(parser, node, LandingBlock.class).toArray(new LandingBlock[0]);
            }

            @Override
            public void read(Landing object, Parcel parcel) {
                // Uses the same element class as writeArray below; the two calls together define
                // this field's layout in the Parcel.
                object.blocks = Serializer.readArray(parcel, LandingBlock.class);
            }

            @Override
            public void write(Landing object, Parcel parcel) {
                Serializer.writeArray(parcel, object.blocks, LandingBlock.class);
            }

            @Override
            public void clone(Landing to, Landing from) {
                // Unlike the String and int fields, blocks is not assigned by reference; the copy
                // is produced by Copier.cloneArray with the element class.
                to.blocks = Copier.cloneArray(from.blocks, LandingBlock.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.Landing.blocks";
            }
        });

        map.put("hru", new JacksonJsoner.FieldInfo<Landing, String>() {
            @Override
            public void read(Landing object, JsonParser parser, JsonNode node) throws IOException {
                object.hru = parser.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(Landing object, Parcel parcel) {
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(Landing object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public void clone(Landing to, Landing from) {
                to.hru = from.hru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.Landing.hru";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<Landing>() {
            @Override
            public void read(Landing object, JsonParser parser, JsonNode node) throws IOException {
                // id is a primitive int, so after any read it holds a number; there is no null
                // state to check, unlike the String fields.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Landing object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Landing object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Landing to, Landing from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.Landing.id";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<Landing, String>() {
            @Override
            public void read(Landing object, JsonParser parser, JsonNode node) throws IOException {
                // title is interned like hru, skipping null, so repeated titles across parsed
                // landings point at one pooled String.
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Landing object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Landing object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Landing to, Landing from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.Landing.title";
            }
        });
    }
}
