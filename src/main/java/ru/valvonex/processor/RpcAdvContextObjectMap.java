/*
 * Maps RpcAdvContext through four handlers: Strings under "additionalDataId" and "urlPart", and
 * int arrays under "excludeOrders" and "serialVideoIds". The String handlers read token text,
 * intern non-null values and copy by reference; the array handlers delegate reading and writing to
 * JacksonJsoner.readIntArray and the Serializer int-array helpers, and copy with Arrays.copyOf.
 * create and createArray supply RpcAdvContext objects and arrays, and getCurrentVersion returns a
 * fixed constant.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.rpc.RpcAdvContext;

public final class RpcAdvContextObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new RpcAdvContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new RpcAdvContext[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1571038422;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("additionalDataId", new JacksonJsoner.FieldInfo<RpcAdvContext, String>() {
            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode node) throws IOException {
                // A JSON string gives its text, a number such as 12 gives "12", and null, an
                // object or an array gives null.
                object.additionalDataId = parser.getValueAsString();
                // Interning lets equal ids share one String instance; null is skipped because
                // intern needs an object.
                if (object.additionalDataId != null) object.additionalDataId = object.additionalDataId.intern();
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.additionalDataId = parcel.readString();
                if (object.additionalDataId != null) object.additionalDataId = object.additionalDataId.intern();
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                parcel.writeString(object.additionalDataId);
            }

            @Override
            public void clone(RpcAdvContext to, RpcAdvContext from) {
                to.additionalDataId = from.additionalDataId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.additionalDataId";
            }
        });

        map.put("excludeOrders", new JacksonJsoner.FieldInfo<RpcAdvContext, int[]>() {
            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode node) throws IOException {
                // JSON reading of the array is delegated to JacksonJsoner.readIntArray; this
                // handler only assigns its result.
                object.excludeOrders = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                // Serializer.readIntArray is the counterpart of the Serializer.writeIntArray call
                // in write, so the two have to change together.
                object.excludeOrders = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.excludeOrders);
            }

            @Override
            public void clone(RpcAdvContext to, RpcAdvContext from) {
                // Copies into a new array of the same length, so editing to.excludeOrders later
                // leaves from untouched; for example {3, 8} is duplicated, not shared, and a null
                // source stays null.
                to.excludeOrders = from.excludeOrders == null ? null : Arrays.copyOf(from.excludeOrders, from.excludeOrders.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.excludeOrders";
            }
        });

        map.put("serialVideoIds", new JacksonJsoner.FieldInfo<RpcAdvContext, int[]>() {
            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode node) throws IOException {
                // Same array reading as excludeOrders, applied to serialVideoIds.
                object.serialVideoIds = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.serialVideoIds = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.serialVideoIds);
            }

            @Override
            public void clone(RpcAdvContext to, RpcAdvContext from) {
                // Copies like excludeOrders: a new array for a non-null source, null for null, and
                // an empty array for an empty source.
                to.serialVideoIds = from.serialVideoIds == null ? null : Arrays.copyOf(from.serialVideoIds, from.serialVideoIds.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.serialVideoIds";
            }
        });

        map.put("urlPart", new JacksonJsoner.FieldInfo<RpcAdvContext, String>() {
            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode node) throws IOException {
                object.urlPart = parser.getValueAsString();
                // Interned for the same reason as additionalDataId; the null guard matters because
                // getValueAsString can yield null.
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.urlPart = parcel.readString();
                // The Parcel path interns as well, so equal urlPart values from a Parcel and from
                // JSON end up as the same instance.
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                parcel.writeString(object.urlPart);
            }

            @Override
            public void clone(RpcAdvContext to, RpcAdvContext from) {
                // Shares the reference, which the immutable String allows, unlike the two array
                // fields that need a fresh copy.
                to.urlPart = from.urlPart;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.urlPart";
            }
        });
    }
}
