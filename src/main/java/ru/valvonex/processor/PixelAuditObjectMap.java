/*
 * Builds, copies and moves PixelAudit objects between JSON, Parcel and memory. fill registers one
 * FieldInfo for each of the keys link, method, params and title. The three String fields are read
 * as text and interned when non-null, written with writeString, and copied by reference. params,
 * an array of AuditParams, goes through JacksonJsoner.readArray, the Serializer array pair and
 * Copier.cloneArray, the same way PaymentOption handles its account array.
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
import ru.valvonex.models.content.AuditParams;
import ru.valvonex.models.content.PixelAudit;

public final class PixelAuditObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored, so every call returns a new PixelAudit. The unchecked cast leaves any
        // type mismatch to the caller.
        return (T) new PixelAudit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array's runtime type is PixelAudit[], so storing another type into it throws
        // ArrayStoreException.
        return (T[]) new PixelAudit[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant that nothing in this class derives. It is returned unchanged on every
        // call.
        return -2060894827;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The map key is the JSON property name. getName below returns the longer qualified form
        // instead.
        map.put("link", new JacksonJsoner.FieldInfo<PixelAudit, String>() {
            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString turns a JSON null into a null link, which is why the next step
                // checks for null before interning.
                object.link = parser.getValueAsString();
                // intern on null would throw NullPointerException. For non-null values, equal
                // links share one pooled String.
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                // Counterpart of writeString in write. The two must keep the same encoding, or the
                // fields read after this one are misaligned.
                object.link = parcel.readString();
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.link);
            }

            @Override
            public void clone(PixelAudit to, PixelAudit from) {
                to.link = from.link;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.link";
            }
        });

        // method is a free-form String here, not an enum, and is handled exactly like link.
        map.put("method", new JacksonJsoner.FieldInfo<PixelAudit, String>() {
            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode node) throws IOException {
                object.method = parser.getValueAsString();
                if (object.method != null) object.method = object.method.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                object.method = parcel.readString();
                if (object.method != null) object.method = object.method.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.method);
            }

            @Override
            public void clone(PixelAudit to, PixelAudit from) {
                to.method = from.method;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.method";
            }
        });

        map.put("params", new JacksonJsoner.FieldInfo<PixelAudit, AuditParams[]>() {
            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode node) throws IOException {
                // toArray sizes the result to the collection returned by readArray. For example, a
                // JSON array of two parameter objects gives an AuditParams[2].
                object.params = JacksonJsoner.readArray(parser, node, AuditParams.class).toArray(new AuditParams[0]);
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                // Serializer.readArray and writeArray in write both name AuditParams.class and
                // must keep doing so, or data written by one side cannot be read by the other.
                object.params = Serializer.readArray(parcel, AuditParams.class);
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                Serializer.writeArray(parcel, object.params, AuditParams.class);
            }

            @Override
            public void clone(PixelAudit to, PixelAudit from) {
                // Unlike the String fields, params is copied through Copier.cloneArray instead of
                // by assigning the reference.
                to.params = Copier.cloneArray(from.params, AuditParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.params";
            }
        });

        // title follows the same read, intern, write and reference-copy steps as link and method.
        map.put("title", new JacksonJsoner.FieldInfo<PixelAudit, String>() {
            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(PixelAudit to, PixelAudit from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.title";
            }
        });
    }
}
