/*
 * Registers field handlers for DeviceSettings, keyed by JSON property name, so the mapping layer
 * can build instances and fill them from JSON, write and read them through a Parcel, and copy one
 * into another. Each handler has several jobs: it reads its value from the current JSON token,
 * writes and reads it in a Parcel, copies it between two objects and reports a dotted field path.
 * The values come in four shapes: booleans stored as one byte, nullable strings interned on every
 * read, one enum and one nested settings object. For each handler, read(Parcel) consumes exactly
 * what write put, for example one byte for a boolean or one string for a String field.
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
import ru.valvonex.models.DeviceSettings;
import ru.valvonex.models.ExoPlayerSettings;
import ru.valvonex.models.LogMode;

public final class DeviceSettingsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Every call returns a new DeviceSettings whatever class is passed. Because the cast to T
        // is unchecked and erased, a mismatched request surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) new DeviceSettings();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The slots of the returned array start as null. A negative size throws
        // NegativeArraySizeException.
        return (T[]) new DeviceSettings[size];
    }

    @Override
    public int getCurrentVersion() {
        // This fixed constant is reported as the map's version. The maps whose fill registers
        // nothing report 0 instead.
        return -830737670;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The map key is the JSON property name. Map.put replaces any handler already stored under
        // that key, so filling the same map twice still leaves one handler per key.
        map.put("autoLogDrmError", new JacksonJsoner.FieldInfoBoolean<DeviceSettings>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseBoolean turns the current token into the primitive. What a non-boolean
                // token becomes is decided inside JacksonJsoner.
                object.autoLogDrmError = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                // Only the byte 1 reads back as true. write stores true as 1 and false as 0, so
                // any other byte, such as 2, is read as false.
                object.autoLogDrmError = parcel.readByte() == 1;
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeByte((byte) (object.autoLogDrmError ? 1 : 0));
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.autoLogDrmError = from.autoLogDrmError;
            }

            @Override
            public String getName() {
                // getName returns the fully qualified field path, not the JSON key. For this
                // handler the two end in the same word.
                return "ru.valvonex.models.DeviceSettings.autoLogDrmError";
            }
        });

        map.put("board", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null, an object or an array. The null
                // check that follows keeps intern from being called on null, which would throw
                // NullPointerException.
                object.board = parser.getValueAsString();
                // intern returns the JVM's pooled instance, so equal board values read from many
                // payloads share one String object.
                if (object.board != null) object.board = object.board.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.board = parcel.readString();
                // The Parcel path interns as well, so a value gets the same pooled instance
                // whether it came from JSON or from a Parcel.
                if (object.board != null) object.board = object.board.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.board);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                // Strings are immutable, so sharing the reference is enough for an independent
                // copy.
                to.board = from.board;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.board";
            }
        });

        // This handler and the ones for device, display, model, the id string and version all
        // follow the board pattern: a nullable string, interned after either read path, written
        // with writeString, and copied by reference on clone.
        map.put("brand", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.brand = parser.getValueAsString();
                if (object.brand != null) object.brand = object.brand.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.brand = parcel.readString();
                if (object.brand != null) object.brand = object.brand.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.brand);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.brand = from.brand;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.brand";
            }
        });

        map.put("device", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.device = parser.getValueAsString();
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.device = parcel.readString();
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.device);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.device = from.device;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.device";
            }
        });

        map.put("display", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.display = parser.getValueAsString();
                if (object.display != null) object.display = object.display.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.display = parcel.readString();
                if (object.display != null) object.display = object.display.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.display);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.display = from.display;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.display";
            }
        });

        // The nested settings object is delegated to generic helpers, and the class token tells
        // JacksonJsoner and Serializer which type to build.
        map.put("exoPlayerSettings", new JacksonJsoner.FieldInfo<DeviceSettings, ExoPlayerSettings>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.exoPlayerSettings = JacksonJsoner.readObject(parser, node, ExoPlayerSettings.class);
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.exoPlayerSettings = Serializer.read(parcel, ExoPlayerSettings.class);
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                // Serializer.write and Serializer.read above must agree on the class token, or the
                // Parcel read would not mirror this write.
                Serializer.write(parcel, object.exoPlayerSettings, ExoPlayerSettings.class);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                // Clone goes through Copier.cloneObject instead of the plain reference assignment
                // used for the string and enum fields.
                to.exoPlayerSettings = Copier.cloneObject(from.exoPlayerSettings, ExoPlayerSettings.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.exoPlayerSettings";
            }
        });

        // The JSON key is "log", while the field and getName use logMode. Incoming JSON must
        // therefore spell it "log", and changing the key or the field name needs the other side
        // checked.
        map.put("log", new JacksonJsoner.FieldInfo<DeviceSettings, LogMode>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null or a non-scalar token. readEnum
                // receives that text and decides which LogMode constant, if any, results.
                object.logMode = JacksonJsoner.readEnum(parser.getValueAsString(), LogMode.class);
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                // readEnum and writeEnum are used as a pair, so the Parcel encoding of LogMode is
                // defined entirely inside Serializer.
                object.logMode = Serializer.readEnum(parcel, LogMode.class);
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.logMode);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                // Enum constants are single instances, so copying the reference is a complete
                // copy.
                to.logMode = from.logMode;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.logMode";
            }
        });

        map.put("model", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.model = parser.getValueAsString();
                if (object.model != null) object.model = object.model.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.model = parcel.readString();
                if (object.model != null) object.model = object.model.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.model);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.model = from.model;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.model";
            }
        });

        map.put("uhdEnabled", new JacksonJsoner.FieldInfoBoolean<DeviceSettings>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.uhdEnabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                // Uses the same byte encoding as autoLogDrmError: 1 reads as true and any other
                // byte reads as false.
                object.uhdEnabled = parcel.readByte() == 1;
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeByte((byte) (object.uhdEnabled ? 1 : 0));
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                // A primitive copy, so the two objects never share state through this field.
                to.uhdEnabled = from.uhdEnabled;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.uhdEnabled";
            }
        });

        map.put("verimatrixId", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.verimatrixId = parser.getValueAsString();
                if (object.verimatrixId != null) object.verimatrixId = object.verimatrixId.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.verimatrixId = parcel.readString();
                if (object.verimatrixId != null) object.verimatrixId = object.verimatrixId.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.verimatrixId);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.verimatrixId = from.verimatrixId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.verimatrixId";
            }
        });

        // This handler covers the version string field of DeviceSettings. That field is unrelated
        // to getCurrentVersion, which returns this map's constant and is never read from an
        // object.
        map.put("version", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {
            @Override
            public void read(DeviceSettings object, JsonParser parser, JsonNode node) throws IOException {
                object.version = parser.getValueAsString();
                if (object.version != null) object.version = object.version.intern();
            }

            @Override
            public void read(DeviceSettings object, Parcel parcel) {
                object.version = parcel.readString();
                if (object.version != null) object.version = object.version.intern();
            }

            @Override
            public void write(DeviceSettings object, Parcel parcel) {
                parcel.writeString(object.version);
            }

            @Override
            public void clone(DeviceSettings to, DeviceSettings from) {
                to.version = from.version;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.DeviceSettings.version";
            }
        });
    }
}
