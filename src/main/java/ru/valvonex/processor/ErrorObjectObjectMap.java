/*
 * Registers four ErrorObject fields under their JSON keys: the int code, the Controls object
 * controls, and the strings message and user_message. Each handler reads from JSON, reads and
 * writes a Parcel, copies between two instances and names the field. Strings are interned as they
 * are read from either source, controls goes through Serializer and Copier, and code is a plain
 * int copy. create, createArray and a fixed version complete the entry.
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
import ru.valvonex.models.Controls;
import ru.valvonex.models.response.ErrorObject;

public final class ErrorObjectObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ErrorObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ErrorObject[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1615851129;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("code", new JacksonJsoner.FieldInfoInt<ErrorObject>() {
            @Override
            public void read(ErrorObject object, JsonParser parser, JsonNode node) throws IOException {
                // code is a primitive int and cannot be null; its value is whatever
                // tryParseInteger gives for the current token.
                object.code = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ErrorObject object, Parcel parcel) {
                object.code = parcel.readInt();
            }

            @Override
            public void write(ErrorObject object, Parcel parcel) {
                parcel.writeInt(object.code);
            }

            @Override
            public void clone(ErrorObject to, ErrorObject from) {
                to.code = from.code;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.response.ErrorObject.code";
            }
        });

        map.put("controls", new JacksonJsoner.FieldInfo<ErrorObject, Controls>() {
            @Override
            public void read(ErrorObject object, JsonParser parser, JsonNode node) throws IOException {
                // Controls is read as a nested object through readObject, with its class passed
                // explicitly.
                object.controls = JacksonJsoner.readObject(parser, node, Controls.class);
            }

            @Override
            public void read(ErrorObject object, Parcel parcel) {
                object.controls = Serializer.read(parcel, Controls.class);
            }

            @Override
            public void write(ErrorObject object, Parcel parcel) {
                // Serializer.write and Serializer.read both take Controls.class, which keeps the
                // written and read forms of this field in step.
                Serializer.write(parcel, object.controls, Controls.class);
            }

            @Override
            public void clone(ErrorObject to, ErrorObject from) {
                // Copier.cloneObject produces the target's value instead of assigning
                // from.controls directly, unlike the string fields below.
                to.controls = Copier.cloneObject(from.controls, Controls.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.response.ErrorObject.controls";
            }
        });

        map.put("message", new JacksonJsoner.FieldInfo<ErrorObject, String>() {
            @Override
            public void read(ErrorObject object, JsonParser parser, JsonNode node) throws IOException {
                object.message = parser.getValueAsString();
                // The null check is needed because getValueAsString can return null and intern on
                // null would throw. Interning makes equal messages share one String instance.
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void read(ErrorObject object, Parcel parcel) {
                object.message = parcel.readString();
                // Interning on the Parcel path as well means a message restored from a Parcel is
                // the same pooled instance as one parsed from equal JSON text.
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void write(ErrorObject object, Parcel parcel) {
                parcel.writeString(object.message);
            }

            @Override
            public void clone(ErrorObject to, ErrorObject from) {
                // Copying the reference is enough because String is immutable; neither object can
                // change the other's text.
                to.message = from.message;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.response.ErrorObject.message";
            }
        });

        map.put("user_message", new JacksonJsoner.FieldInfo<ErrorObject, String>() {
            @Override
            public void read(ErrorObject object, JsonParser parser, JsonNode node) throws IOException {
                object.user_message = parser.getValueAsString();
                // Same null guard and interning as message, applied to the separate user_message
                // key.
                if (object.user_message != null) object.user_message = object.user_message.intern();
            }

            @Override
            public void read(ErrorObject object, Parcel parcel) {
                object.user_message = parcel.readString();
                if (object.user_message != null) object.user_message = object.user_message.intern();
            }

            @Override
            public void write(ErrorObject object, Parcel parcel) {
                parcel.writeString(object.user_message);
            }

            @Override
            public void clone(ErrorObject to, ErrorObject from) {
                to.user_message = from.user_message;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.response.ErrorObject.user_message";
            }
        });
    }
}
