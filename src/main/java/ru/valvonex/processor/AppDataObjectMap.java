/*
 * Maps each JSON key of AppData to a handler for one field: an int, a String and a nested
 * VersionInfo object. The int and String handlers work as in the other maps. The VersionInfo
 * handler delegates to JacksonJsoner.readObject, to Serializer for the Parcel and to Copier for
 * cloning, passing VersionInfo.class so those helpers know the target type. create and createArray
 * supply new instances and arrays, and getCurrentVersion returns a fixed constant.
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
import ru.valvonex.models.VersionInfo;
import ru.valvonex.player.model.AppData;

public final class AppDataObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always returns a new AppData, so the unchecked cast holds only when T is
     * AppData or a supertype.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AppData();
    }

    /**
     * The array holds size null entries; a negative size throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AppData[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1398690738;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int handler: JSON through tryParseInteger, the Parcel through readInt and writeInt. A
        // value of 120 written comes back as 120.
        map.put("appVersion", new JacksonJsoner.FieldInfoInt<AppData>() {
            @Override
            public void read(AppData object, JsonParser parser, JsonNode node) throws IOException {
                object.appVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AppData object, Parcel parcel) {
                object.appVersion = parcel.readInt();
            }

            @Override
            public void write(AppData object, Parcel parcel) {
                parcel.writeInt(object.appVersion);
            }

            @Override
            public void clone(AppData to, AppData from) {
                to.appVersion = from.appVersion;
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.AppData.appVersion";
            }
        });

        // String handler; a null deviceId stays null on both read paths.
        map.put("deviceId", new JacksonJsoner.FieldInfo<AppData, String>() {
            @Override
            public void read(AppData object, JsonParser parser, JsonNode node) throws IOException {
                object.deviceId = parser.getValueAsString();
                // Interns only non-null values, so equal device ids read separately share one
                // instance.
                if (object.deviceId != null) object.deviceId = object.deviceId.intern();
            }

            @Override
            public void read(AppData object, Parcel parcel) {
                object.deviceId = parcel.readString();
                if (object.deviceId != null) object.deviceId = object.deviceId.intern();
            }

            @Override
            public void write(AppData object, Parcel parcel) {
                parcel.writeString(object.deviceId);
            }

            @Override
            public void clone(AppData to, AppData from) {
                to.deviceId = from.deviceId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.AppData.deviceId";
            }
        });

        // The only handler here whose value is itself a mapped object rather than a primitive or
        // String.
        map.put("versionInfo", new JacksonJsoner.FieldInfo<AppData, VersionInfo>() {
            @Override
            public void read(AppData object, JsonParser parser, JsonNode node) throws IOException {
                // Passes both parser and node on, so readObject can use either to build the
                // VersionInfo.
                object.versionInfo = JacksonJsoner.readObject(parser, node, VersionInfo.class);
            }

            @Override
            public void read(AppData object, Parcel parcel) {
                // Serializer.read needs the class token because the Parcel holds no field type
                // information that this handler reads itself.
                object.versionInfo = Serializer.read(parcel, VersionInfo.class);
            }

            @Override
            public void write(AppData object, Parcel parcel) {
                // Must stay paired with the Serializer.read above, using the same class token, so
                // the bytes written can be read back.
                Serializer.write(parcel, object.versionInfo, VersionInfo.class);
            }

            @Override
            public void clone(AppData to, AppData from) {
                // Goes through Copier.cloneObject, where every other field in this map is copied
                // by plain assignment.
                to.versionInfo = Copier.cloneObject(from.versionInfo, VersionInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.AppData.versionInfo";
            }
        });
    }
}
