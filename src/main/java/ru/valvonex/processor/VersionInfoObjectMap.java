/*
 * Gives the mapping layer VersionInfo instances and arrays. In fill it registers thirteen handlers
 * keyed by JSON property name, one per mapped VersionInfo field. Each handler covers four paths:
 * parsing from a Jackson parser, reading from a Parcel, writing to a Parcel, and copying from one
 * instance to another. Ints, booleans and strings are handled inline. Nested objects and arrays
 * are passed, together with their class, to JacksonJsoner, Serializer and Copier.
 * getCurrentVersion returns a fixed literal that does not depend on these handlers.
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
import ru.valvonex.models.PasswordRules;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.VersionInfoParameters;
import ru.valvonex.models.player.settings.PlayerSettings;

public final class VersionInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores the class argument and always builds a VersionInfo. The unchecked cast surfaces
        // a wrong T only as ClassCastException at the caller.
        return (T) new VersionInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array's runtime type is VersionInfo[]; a negative size throws
        // NegativeArraySizeException.
        return (T[]) new VersionInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        // A negative literal is as valid an int as a positive one. It is returned unchanged and
        // does not depend on the fields registered in fill.
        return -1276251983;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // This key is capitalised exactly like the field, unlike the snake_case keys below. String
        // keys compare by exact spelling, so "playerSettings" would be a different key.
        map.put("PlayerSettings", new JacksonJsoner.FieldInfo<VersionInfo, PlayerSettings>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // Nested objects are parsed by JacksonJsoner.readObject, which gets the parser,
                // the current node and the class literal naming the type to build.
                object.PlayerSettings = JacksonJsoner.readObject(parser, node, PlayerSettings.class);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                // Both the parcel read and the parcel write go through Serializer with
                // PlayerSettings.class, keeping the two directions paired on one type.
                object.PlayerSettings = Serializer.read(parcel, PlayerSettings.class);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                Serializer.write(parcel, object.PlayerSettings, PlayerSettings.class);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                // Cloning passes the class to Copier.cloneObject instead of assigning the
                // reference, so the target gets whatever Copier returns for that type.
                to.PlayerSettings = Copier.cloneObject(from.PlayerSettings, PlayerSettings.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.PlayerSettings";
            }
        });

        map.put("adv_count_in_block", new JacksonJsoner.FieldInfoInt<VersionInfo>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseInteger handles the JSON side; on the parcel, the field travels as a
                // single int through the matching readInt and writeInt.
                object.adv_count_in_block = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.adv_count_in_block = parcel.readInt();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                parcel.writeInt(object.adv_count_in_block);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.adv_count_in_block = from.adv_count_in_block;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.adv_count_in_block";
            }
        });

        // The JSON key is content_formats, but the field assigned and the name returned by getName
        // are contents_formats. A rename must be applied to the key, the field references and the
        // name string separately.
        map.put("content_formats", new JacksonJsoner.FieldInfo<VersionInfo, String[]>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // readArray collects the elements as String values, and toArray with a zero-length
                // String array produces a new array sized to them.
                object.contents_formats = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                // String arrays use the dedicated readStringArray and writeStringArray pair rather
                // than the generic readArray with a class.
                object.contents_formats = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.contents_formats);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                // Copier.cloneArray is given String.class as the element type of the copied array.
                to.contents_formats = Copier.cloneArray(from.contents_formats, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.contents_formats";
            }
        });

        // Same String[] handling as content_formats, but here the key, the field and the name all
        // use the same spelling.
        map.put("content_paid_types_enabled", new JacksonJsoner.FieldInfo<VersionInfo, String[]>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.content_paid_types_enabled = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.content_paid_types_enabled = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.content_paid_types_enabled);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.content_paid_types_enabled = Copier.cloneArray(from.content_paid_types_enabled, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.content_paid_types_enabled";
            }
        });

        map.put("description", new JacksonJsoner.FieldInfo<VersionInfo, String>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives text for scalars, so true becomes "true", and null for
                // JSON null, objects or arrays. The null guard keeps intern from throwing.
                object.description = parser.getValueAsString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.description = parcel.readString();
                // Interning on the parcel path as well means equal descriptions from JSON and from
                // a Parcel share one instance.
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                parcel.writeString(object.description);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                // Strings are immutable, so sharing the reference acts as a full copy.
                to.description = from.description;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.description";
            }
        });

        // Arrays of nested objects pass DeviceSettings.class to the JSON reader, the parcel reader
        // and writer, and the copier. The element type must change in all four places together.
        map.put("device_settings", new JacksonJsoner.FieldInfo<VersionInfo, DeviceSettings[]>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // The list read from JSON is turned into a DeviceSettings[] sized to its contents
                // by toArray with an empty prototype array.
                object.device_settings = JacksonJsoner.readArray(parser, node, DeviceSettings.class).toArray(new DeviceSettings[0]);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                // Parcel arrays of objects use Serializer.readArray and writeArray with the
                // element class, unlike the string-only calls used for content_formats.
                object.device_settings = Serializer.readArray(parcel, DeviceSettings.class);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                Serializer.writeArray(parcel, object.device_settings, DeviceSettings.class);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                // Copier.cloneArray gets DeviceSettings.class, matching the class used on both
                // read paths.
                to.device_settings = Copier.cloneArray(from.device_settings, DeviceSettings.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.device_settings";
            }
        });

        map.put("last_version_id", new JacksonJsoner.FieldInfoInt<VersionInfo>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // last_version_id follows the int pattern of adv_count_in_block.
                object.last_version_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.last_version_id = parcel.readInt();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                // writeInt and readInt must stay paired. Switching only one of them to another
                // width would make the read return different data than was written.
                parcel.writeInt(object.last_version_id);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.last_version_id = from.last_version_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.last_version_id";
            }
        });

        // parameters and password_rules follow the PlayerSettings pattern: readObject for JSON,
        // Serializer.read and write for the parcel, and Copier.cloneObject for copies, each given
        // the field's class.
        map.put("parameters", new JacksonJsoner.FieldInfo<VersionInfo, VersionInfoParameters>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.parameters = JacksonJsoner.readObject(parser, node, VersionInfoParameters.class);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.parameters = Serializer.read(parcel, VersionInfoParameters.class);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                // Parcel writing passes the declared class, matching the class used by the read
                // just above.
                Serializer.write(parcel, object.parameters, VersionInfoParameters.class);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.parameters = Copier.cloneObject(from.parameters, VersionInfoParameters.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.parameters";
            }
        });

        map.put("password_rules", new JacksonJsoner.FieldInfo<VersionInfo, PasswordRules>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.password_rules = JacksonJsoner.readObject(parser, node, PasswordRules.class);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.password_rules = Serializer.read(parcel, PasswordRules.class);
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                Serializer.write(parcel, object.password_rules, PasswordRules.class);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                // The copy of password_rules comes from Copier.cloneObject; the field is not
                // shared by reference here.
                to.password_rules = Copier.cloneObject(from.password_rules, PasswordRules.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.password_rules";
            }
        });

        map.put("paywall", new JacksonJsoner.FieldInfoBoolean<VersionInfo>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.paywall = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                // Any byte other than 1, such as 0 or 2, reads back as false.
                object.paywall = parcel.readByte() == 1;
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                // true is written as 1 and false as 0, so a written value always reads back
                // unchanged.
                parcel.writeByte((byte) (object.paywall ? 1 : 0));
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.paywall = from.paywall;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.paywall";
            }
        });

        // subsite_id uses the same int handling as the other int fields.
        map.put("subsite_id", new JacksonJsoner.FieldInfoInt<VersionInfo>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // The tryParseInteger result goes straight into the field, with no range check on
                // this side.
                object.subsite_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.subsite_id = parcel.readInt();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                parcel.writeInt(object.subsite_id);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.subsite_id = from.subsite_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.subsite_id";
            }
        });

        // subsite_title and version below share the null-guarded interning used for description.
        map.put("subsite_title", new JacksonJsoner.FieldInfo<VersionInfo, String>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.subsite_title = parser.getValueAsString();
                if (object.subsite_title != null) object.subsite_title = object.subsite_title.intern();
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.subsite_title = parcel.readString();
                if (object.subsite_title != null) object.subsite_title = object.subsite_title.intern();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                parcel.writeString(object.subsite_title);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.subsite_title = from.subsite_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.subsite_title";
            }
        });

        map.put("version", new JacksonJsoner.FieldInfo<VersionInfo, String>() {
            @Override
            public void read(VersionInfo object, JsonParser parser, JsonNode node) throws IOException {
                // A JSON number given for version, such as 3, is stored as the string "3", because
                // getValueAsString converts scalars to text.
                object.version = parser.getValueAsString();
                if (object.version != null) object.version = object.version.intern();
            }

            @Override
            public void read(VersionInfo object, Parcel parcel) {
                object.version = parcel.readString();
                if (object.version != null) object.version = object.version.intern();
            }

            @Override
            public void write(VersionInfo object, Parcel parcel) {
                parcel.writeString(object.version);
            }

            @Override
            public void clone(VersionInfo to, VersionInfo from) {
                to.version = from.version;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.VersionInfo.version";
            }
        });
    }
}
