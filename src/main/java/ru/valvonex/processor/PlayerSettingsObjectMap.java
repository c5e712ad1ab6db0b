/*
 * Maps PlayerSettings to and from JSON and Parcel and copies one instance into another. The create
 * methods build blank instances and typed arrays for callers. fill registers one handler per
 * field, keyed by its JSON name, and each handler has four jobs: read a parser token into the
 * field, read the field from a parcel, write it to a parcel, and copy it between two instances.
 * Six handlers cover boolean flags and one covers a string array. A parcel written by these
 * handlers can only be read back by their matching read methods, field for field.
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
import ru.valvonex.models.player.settings.PlayerSettings;

public final class PlayerSettingsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The Class argument is ignored, and a PlayerSettings is built on every call.
        return (T) new PlayerSettings();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PlayerSettings[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed, nonzero constant is returned here, unlike the zero returned by maps with no
        // fields. Its meaning is not shown, so treat it as opaque and do not derive it.
        return -790379257;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The map key is the JSON property name, which for this class matches the Java field name
        // exactly.
        map.put("AddPlayerSurfaceParentLayoutListener", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // The boolean is taken from the parser's current token through the shared
                // tryParseBoolean helper, and the node argument is not used.
                object.AddPlayerSurfaceParentLayoutListener = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // Only a byte equal to 1 gives true, so a 0 byte, or any other value such as 2,
                // reads back as false.
                object.AddPlayerSurfaceParentLayoutListener = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Writes true as byte 1 and false as byte 0, which is the encoding the read above
                // expects.
                parcel.writeByte((byte) (object.AddPlayerSurfaceParentLayoutListener ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                // Primitive copy, so the two instances never share state through this field.
                to.AddPlayerSurfaceParentLayoutListener = from.AddPlayerSurfaceParentLayoutListener;
            }

            @Override
            public String getName() {
                // The fully qualified field name is returned here, not the JSON key the entry is
                // stored under.
                return "ru.valvonex.models.player.settings.PlayerSettings.AddPlayerSurfaceParentLayoutListener";
            }
        });

        map.put("ApplyTunneling", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed the same way as the flag above, so every boolean entry in this map
                // accepts the same JSON forms.
                object.ApplyTunneling = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // As with every boolean here, only a stored 1 yields true.
                object.ApplyTunneling = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // A single byte per flag keeps the write symmetric with the one-byte read.
                parcel.writeByte((byte) (object.ApplyTunneling ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                // A direct value copy, because the field is a primitive boolean.
                to.ApplyTunneling = from.ApplyTunneling;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.ApplyTunneling";
            }
        });

        // This is the one non-boolean entry, typed for a String array.
        map.put("DevicesToWorkaround", new JacksonJsoner.FieldInfo<PlayerSettings, String[]>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // readArray collects the elements into a list, and toArray with a zero-length
                // String array makes that list allocate a String[] of the exact size.
                object.DevicesToWorkaround = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // Serializer owns the string-array layout in the parcel, so the write below must
                // go through its matching writeStringArray.
                object.DevicesToWorkaround = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Must stay paired with Serializer.readStringArray, or the fields read after it
                // would come back misaligned.
                Serializer.writeStringArray(parcel, object.DevicesToWorkaround);
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                // Goes through Copier.cloneArray instead of assigning the reference the way the
                // boolean entries copy their values.
                to.DevicesToWorkaround = Copier.cloneArray(from.DevicesToWorkaround, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.DevicesToWorkaround";
            }
        });

        map.put("IsDefaultMediaplayer", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // Uses the same boolean parsing as the other flags in this map.
                object.IsDefaultMediaplayer = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // A 1 byte gives true and anything else gives false.
                object.IsDefaultMediaplayer = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Encodes the flag as 1 or 0, matching the read above.
                parcel.writeByte((byte) (object.IsDefaultMediaplayer ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                to.IsDefaultMediaplayer = from.IsDefaultMediaplayer;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsDefaultMediaplayer";
            }
        });

        map.put("IsExoplayerEnabled", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // Uses the same boolean parsing as the other flags in this map.
                object.IsExoplayerEnabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // A 1 byte gives true and anything else gives false.
                object.IsExoplayerEnabled = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Encodes the flag as 1 or 0, matching the read above.
                parcel.writeByte((byte) (object.IsExoplayerEnabled ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                to.IsExoplayerEnabled = from.IsExoplayerEnabled;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsExoplayerEnabled";
            }
        });

        map.put("IsUhdEnabled", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // Uses the same boolean parsing as the other flags in this map.
                object.IsUhdEnabled = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // A 1 byte gives true and anything else gives false.
                object.IsUhdEnabled = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Encodes the flag as 1 or 0, matching the read above.
                parcel.writeByte((byte) (object.IsUhdEnabled ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                to.IsUhdEnabled = from.IsUhdEnabled;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.player.settings.PlayerSettings.IsUhdEnabled";
            }
        });

        map.put("IsWidevineSupported", new JacksonJsoner.FieldInfoBoolean<PlayerSettings>() {
            @Override
            public void read(PlayerSettings object, JsonParser parser, JsonNode node) throws IOException {
                // Uses the same boolean parsing as the other flags in this map.
                object.IsWidevineSupported = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlayerSettings object, Parcel parcel) {
                // A 1 byte gives true and anything else gives false.
                object.IsWidevineSupported = parcel.readByte() == 1;
            }

            @Override
            public void write(PlayerSettings object, Parcel parcel) {
                // Encodes the flag as 1 or 0, matching the read above.
                parcel.writeByte((byte) (object.IsWidevineSupported ? 1 : 0));
            }

            @Override
            public void clone(PlayerSettings to, PlayerSettings from) {
                // A plain boolean copy, like every other flag entry in this map.
                to.IsWidevineSupported = from.IsWidevineSupported;
            }

            @Override
            public String getName() {
                // Fully qualified field name, used as this handler's identity rather than as its
                // map key.
                return "ru.valvonex.models.player.settings.PlayerSettings.IsWidevineSupported";
            }
        });
    }
}
