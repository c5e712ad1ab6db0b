/*
 * Describes how Localization objects are built, read, written and copied by the mapping layer.
 * fill registers three handlers keyed by JSON property name: a MediaFile array, an int id and a
 * nested LocalizationType object. The nested values are delegated to JacksonJsoner, Serializer and
 * Copier with the element class passed in, while the int is handled directly. getName reports the
 * Java field, which differs from the key for "localization_type".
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
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;

public final class LocalizationObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Localization();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Localization[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant reported as this map's version. It differs from the 0 returned by the
        // maps that register no fields.
        return 231873700;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("files", new JacksonJsoner.FieldInfo<Localization, MediaFile[]>() {
            @Override
            public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON reader's result is turned into a typed array. Passing a zero-length
                // MediaFile array lets toArray allocate one of exactly the right size.
                object.files = JacksonJsoner.readArray(parser, node, MediaFile.class).toArray(new MediaFile[0]);
            }

            @Override
            public void read(Localization object, Parcel parcel) {
                object.files = Serializer.readArray(parcel, MediaFile.class);
            }

            @Override
            public void write(Localization object, Parcel parcel) {
                Serializer.writeArray(parcel, object.files, MediaFile.class);
            }

            @Override
            public void clone(Localization to, Localization from) {
                // Unlike the int id, the array is not assigned directly but passed through
                // Copier.cloneArray together with its element class.
                to.files = Copier.cloneArray(from.files, MediaFile.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.Localization.files";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<Localization>() {
            @Override
            public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
                // The id is a primitive int, so it uses the FieldInfoInt variant and takes its
                // JSON value through tryParseInteger rather than through a typed object reader.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Localization object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Localization object, Parcel parcel) {
                // Pairs with readInt in the Parcel read above. Both sides must use the same int
                // form for a written Localization to read back correctly.
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Localization to, Localization from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.Localization.id";
            }
        });

        // The map key is the JSON name with an underscore. getName below gives the Java field name
        // localizationType instead.
        map.put("localization_type", new JacksonJsoner.FieldInfo<Localization, LocalizationType>() {
            @Override
            public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
                object.localizationType = JacksonJsoner.readObject(parser, node, LocalizationType.class);
            }

            @Override
            public void read(Localization object, Parcel parcel) {
                object.localizationType = Serializer.read(parcel, LocalizationType.class);
            }

            @Override
            public void write(Localization object, Parcel parcel) {
                Serializer.write(parcel, object.localizationType, LocalizationType.class);
            }

            @Override
            public void clone(Localization to, Localization from) {
                // The nested object is passed through Copier.cloneObject with its class rather
                // than having its reference shared, as the id is.
                to.localizationType = Copier.cloneObject(from.localizationType, LocalizationType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.Localization.localizationType";
            }
        });
    }
}
