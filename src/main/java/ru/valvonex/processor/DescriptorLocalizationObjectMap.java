/*
 * Describes DescriptorLocalization to the mapping layer: factory methods build instances and
 * arrays, and fill registers five handlers. They cover the ints duration and id, the nested
 * localization type, and the arrays of qualities and subtitles. Each handler can read its field
 * from JSON or a Parcel, write it to a Parcel, copy it between two objects, and report a qualified
 * field name. The int fields move as raw ints, while the nested object and the arrays are
 * delegated to the JacksonJsoner, Serializer and Copier helpers with the element class passed in.
 * For each field, the Parcel read and write form a pair that must change together.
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
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.LocalizationType;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;

public final class DescriptorLocalizationObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new DescriptorLocalization();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new DescriptorLocalization[size];
    }

    @Override
    public int getCurrentVersion() {
        return 60443587;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("duration", new JacksonJsoner.FieldInfoInt<DescriptorLocalization>() {
            @Override
            public void read(DescriptorLocalization object, JsonParser parser, JsonNode node) throws IOException {
                object.duration = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DescriptorLocalization object, Parcel parcel) {
                // One int goes out and one int comes back: a duration of 5400 written by write
                // reads back as 5400, which keeps the parcel position aligned for what follows.
                object.duration = parcel.readInt();
            }

            @Override
            public void write(DescriptorLocalization object, Parcel parcel) {
                parcel.writeInt(object.duration);
            }

            @Override
            public void clone(DescriptorLocalization to, DescriptorLocalization from) {
                // A primitive copy, so the target gets its own int value.
                to.duration = from.duration;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.DescriptorLocalization.duration";
            }
        });

        // Another plain int field, handled exactly like duration.
        map.put("id", new JacksonJsoner.FieldInfoInt<DescriptorLocalization>() {
            @Override
            public void read(DescriptorLocalization object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DescriptorLocalization object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(DescriptorLocalization object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(DescriptorLocalization to, DescriptorLocalization from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.DescriptorLocalization.id";
            }
        });

        // The JSON key is localization_type, while the Java field, and the name getName reports,
        // is localizationType.
        map.put("localization_type", new JacksonJsoner.FieldInfo<DescriptorLocalization, LocalizationType>() {
            @Override
            public void read(DescriptorLocalization object, JsonParser parser, JsonNode node) throws IOException {
                // The nested object is built by readObject from the current parser position and
                // node as a LocalizationType.
                object.localizationType = JacksonJsoner.readObject(parser, node, LocalizationType.class);
            }

            @Override
            public void read(DescriptorLocalization object, Parcel parcel) {
                object.localizationType = Serializer.read(parcel, LocalizationType.class);
            }

            @Override
            public void write(DescriptorLocalization object, Parcel parcel) {
                Serializer.write(parcel, object.localizationType, LocalizationType.class);
            }

            @Override
            public void clone(DescriptorLocalization to, DescriptorLocalization from) {
                // Copied through Copier.cloneObject rather than by assigning the source's
                // reference.
                to.localizationType = Copier.cloneObject(from.localizationType, LocalizationType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.DescriptorLocalization.localizationType";
            }
        });

        map.put("qualities", new JacksonJsoner.FieldInfo<DescriptorLocalization, Quality[]>() {
            @Override
            public void read(DescriptorLocalization object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length Quality array turns readArray's result into a typed
                // array sized to that result: three parsed qualities become a Quality[3], and none
                // gives an empty array.
                object.qualities = JacksonJsoner.readArray(parser, node, Quality.class).toArray(new Quality[0]);
            }

            @Override
            public void read(DescriptorLocalization object, Parcel parcel) {
                // The Parcel side reads straight into an array through Serializer.readArray, with
                // no conversion step, and must mirror writeArray below.
                object.qualities = Serializer.readArray(parcel, Quality.class);
            }

            @Override
            public void write(DescriptorLocalization object, Parcel parcel) {
                Serializer.writeArray(parcel, object.qualities, Quality.class);
            }

            @Override
            public void clone(DescriptorLocalization to, DescriptorLocalization from) {
                // The array goes through Copier.cloneArray rather than being assigned by
                // reference.
                to.qualities = Copier.cloneArray(from.qualities, Quality.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.DescriptorLocalization.qualities";
            }
        });

        map.put("subtitles", new JacksonJsoner.FieldInfo<DescriptorLocalization, Subtitle[]>() {
            @Override
            public void read(DescriptorLocalization object, JsonParser parser, JsonNode node) throws IOException {
                // Uses the same result-to-array conversion as qualities, so two parsed subtitles
                // become a Subtitle[2].
                object.subtitles = JacksonJsoner.readArray(parser, node, Subtitle.class).toArray(new Subtitle[0]);
            }

            @Override
            public void read(DescriptorLocalization object, Parcel parcel) {
                object.subtitles = Serializer.readArray(parcel, Subtitle.class);
            }

            @Override
            public void write(DescriptorLocalization object, Parcel parcel) {
                // Subtitle.class must stay the same here and in the Parcel read, so the written
                // array decodes as the same element type.
                Serializer.writeArray(parcel, object.subtitles, Subtitle.class);
            }

            @Override
            public void clone(DescriptorLocalization to, DescriptorLocalization from) {
                to.subtitles = Copier.cloneArray(from.subtitles, Subtitle.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.DescriptorLocalization.subtitles";
            }
        });
    }
}
