/*
 * Builds, copies and moves RpcContext objects between JSON, a Parcel and another RpcContext, one
 * field at a time. The class creates new RpcContext objects and arrays and reports a fixed version
 * constant. Its fill method registers one handler per field under that field's JSON key. Each
 * handler pairs a JSON read, a Parcel read and write, a field copy and a qualified name, so the
 * five views of one field sit side by side and must change together. Ints and the one long are
 * copied by value, strings are interned on every read, the id array is duplicated on clone, and
 * the nested version object goes through the shared Serializer and Copier helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.rpc.RpcContext;

/**
 * Holds no fields of its own, so a single instance can serve any number of RpcContext objects.
 */
public final class RpcContextObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The Class argument is not consulted, and every call returns a new RpcContext. The unchecked
     * cast returns it as whatever T the caller asked for, so a caller expecting another type gets
     * a ClassCastException where it uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new RpcContext();
    }

    /**
     * Allocates an RpcContext array of the given length with every slot null, and its runtime type
     * stays RpcContext[] whatever T is. For example, a size of 3 gives three empty slots, and a
     * negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new RpcContext[size];
    }

    /**
     * Returns the same literal on every call, so editing the handlers in fill does not change this
     * number by itself.
     */
    @Override
    public int getCurrentVersion() {
        return 16998978;
    }

    /**
     * Registers twelve handlers, keyed by JSON name. Map.put replaces any earlier entry under the
     * same key, so every key must stay unique or one field's handler silently drops out.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int field. JSON goes through JacksonJsoner.tryParseInteger, while the Parcel side uses
        // readInt and writeInt, which must stay paired so the value comes back at the width it was
        // written.
        map.put("actualAppVersion", new JacksonJsoner.FieldInfoInt<RpcContext>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.actualAppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.actualAppVersion = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.actualAppVersion);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                // Plain assignment is a full copy for a primitive int.
                to.actualAppVersion = from.actualAppVersion;
            }

            @Override
            public String getName() {
                // The name is the owning class's qualified name plus the field name, and its last
                // segment matches the map key.
                return "ru.valvonex.models.rpc.RpcContext.actualAppVersion";
            }
        });

        // Same int handling as actualAppVersion; only the target field and the name differ.
        map.put("actualSubsiteId", new JacksonJsoner.FieldInfoInt<RpcContext>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.actualSubsiteId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.actualSubsiteId = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.actualSubsiteId);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.actualSubsiteId = from.actualSubsiteId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.actualSubsiteId";
            }
        });

        // Same int handling again, for baseAppVersion.
        map.put("baseAppVersion", new JacksonJsoner.FieldInfoInt<RpcContext>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.baseAppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.baseAppVersion = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.baseAppVersion);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.baseAppVersion = from.baseAppVersion;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.baseAppVersion";
            }
        });

        // Same int handling. The key, the field and the getName suffix all use the spelling
        // contentid, so a rename must touch all three.
        map.put("contentid", new JacksonJsoner.FieldInfoInt<RpcContext>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.contentid = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.contentid = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.contentid);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.contentid = from.contentid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.contentid";
            }
        });

        // String field. getValueAsString gives null for a JSON null, and the null check before
        // intern avoids a NullPointerException. Non-null text is interned, so equal device strings
        // read from many messages share one instance.
        map.put("device", new JacksonJsoner.FieldInfo<RpcContext, String>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.device = parser.getValueAsString();
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.device = parcel.readString();
                // The Parcel read repeats the interning, so both read paths produce the same
                // canonical strings.
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.device);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                // Copying the reference is enough because String is immutable.
                to.device = from.device;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.device";
            }
        });

        // The only 64-bit field here. JSON uses tryParseLong, and the Parcel uses readLong and
        // writeLong, so swapping either side for an int call would stop it matching the other.
        map.put("iviuid", new JacksonJsoner.FieldInfoLong<RpcContext>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.iviuid = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.iviuid = parcel.readLong();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeLong(object.iviuid);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.iviuid = from.iviuid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.iviuid";
            }
        });

        // Int array field. Reading and writing are left to the JacksonJsoner and Serializer array
        // helpers rather than done element by element here.
        map.put("serialVideoIds", new JacksonJsoner.FieldInfo<RpcContext, int[]>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.serialVideoIds = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.serialVideoIds = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.serialVideoIds);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                // Clone copies the array so the two objects never share it. For a source of {5,
                // 9}, the target gets a new {5, 9}, and later writes to either array leave the
                // other alone. A null source stays null.
                to.serialVideoIds = from.serialVideoIds == null ? null : Arrays.copyOf(from.serialVideoIds, from.serialVideoIds.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.serialVideoIds";
            }
        });

        // Same interned string handling as device.
        map.put("session", new JacksonJsoner.FieldInfo<RpcContext, String>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.session = parser.getValueAsString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.session = parcel.readString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.session";
            }
        });

        // Same interned string handling as device, for uid.
        map.put("uid", new JacksonJsoner.FieldInfo<RpcContext, String>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.uid = parser.getValueAsString();
                if (object.uid != null) object.uid = object.uid.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.uid = parcel.readString();
                if (object.uid != null) object.uid = object.uid.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.uid);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.uid = from.uid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.uid";
            }
        });

        // Same interned string handling as device, for urlPart.
        map.put("urlPart", new JacksonJsoner.FieldInfo<RpcContext, String>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.urlPart = parser.getValueAsString();
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.urlPart = parcel.readString();
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.urlPart);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.urlPart = from.urlPart;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.urlPart";
            }
        });

        // Nested VersionInfo object. The JSON read passes both parser and node to readObject, and
        // the Parcel side delegates to Serializer with the class token. Clone goes through
        // Copier.cloneObject instead of sharing the reference as the string fields do.
        map.put("versionInfo", new JacksonJsoner.FieldInfo<RpcContext, VersionInfo>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.versionInfo = JacksonJsoner.readObject(parser, node, VersionInfo.class);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.versionInfo = Serializer.read(parcel, VersionInfo.class);
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                Serializer.write(parcel, object.versionInfo, VersionInfo.class);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.versionInfo = Copier.cloneObject(from.versionInfo, VersionInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.versionInfo";
            }
        });

        // Same interned string handling as device, for watchid.
        map.put("watchid", new JacksonJsoner.FieldInfo<RpcContext, String>() {
            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode node) throws IOException {
                object.watchid = parser.getValueAsString();
                if (object.watchid != null) object.watchid = object.watchid.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.watchid = parcel.readString();
                if (object.watchid != null) object.watchid = object.watchid.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.watchid);
            }

            @Override
            public void clone(RpcContext to, RpcContext from) {
                to.watchid = from.watchid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.watchid";
            }
        });
    }
}
