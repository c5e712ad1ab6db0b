/*
 * A Subtitle can be built here, read from JSON, written to and read from a Parcel, and copied.
 * fill registers four handlers, one per field: force as a boolean, id as an int, subtitleType as a
 * LocalizationType object, and url as an interned string. Each handler keeps its Parcel read and
 * write in matching formats. getName returns the qualified Java field name even where the JSON key
 * differs, and create, createArray and the fixed nonzero version mirror the other maps.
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
import ru.valvonex.models.content.Subtitle;

public final class SubtitleObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Subtitle();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Subtitle[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1553219634;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // force is a primitive boolean, so the FieldInfoBoolean variant is used and no null
        // handling is needed.
        map.put("force", new JacksonJsoner.FieldInfoBoolean<Subtitle>() {
            @Override
            public void read(Subtitle object, JsonParser parser, JsonNode node) throws IOException {
                object.force = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Subtitle object, Parcel parcel) {
                // Only byte 1 reads as true: a written true (byte 1) reads back true, while a byte
                // of 2 would read as false.
                object.force = parcel.readByte() == 1;
            }

            @Override
            public void write(Subtitle object, Parcel parcel) {
                // true is stored as byte 1 and false as byte 0, matching the == 1 test in the
                // Parcel read above.
                parcel.writeByte((byte) (object.force ? 1 : 0));
            }

            @Override
            public void clone(Subtitle to, Subtitle from) {
                to.force = from.force;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Subtitle.force";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<Subtitle>() {
            @Override
            public void read(Subtitle object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is parsed through tryParseInteger, while the Parcel path uses
                // readInt and writeInt directly.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Subtitle object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Subtitle object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Subtitle to, Subtitle from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Subtitle.id";
            }
        });

        // The map key is subtitle_type with an underscore, as in the JSON, while the Java field is
        // subtitleType, so anything looking the handler up by key must use the underscore form.
        map.put("subtitle_type", new JacksonJsoner.FieldInfo<Subtitle, LocalizationType>() {
            @Override
            public void read(Subtitle object, JsonParser parser, JsonNode node) throws IOException {
                // LocalizationType goes through the generic readObject, Serializer.read and write,
                // and Copier.cloneObject helpers with its class passed explicitly, not through the
                // enum helpers.
                object.subtitleType = JacksonJsoner.readObject(parser, node, LocalizationType.class);
            }

            @Override
            public void read(Subtitle object, Parcel parcel) {
                object.subtitleType = Serializer.read(parcel, LocalizationType.class);
            }

            @Override
            public void write(Subtitle object, Parcel parcel) {
                Serializer.write(parcel, object.subtitleType, LocalizationType.class);
            }

            @Override
            public void clone(Subtitle to, Subtitle from) {
                to.subtitleType = Copier.cloneObject(from.subtitleType, LocalizationType.class);
            }

            @Override
            public String getName() {
                // getName keeps the Java field name subtitleType, not the JSON key the handler is
                // registered under.
                return "ru.valvonex.models.content.Subtitle.subtitleType";
            }
        });

        map.put("url", new JacksonJsoner.FieldInfo<Subtitle, String>() {
            @Override
            public void read(Subtitle object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                // url can be null, for example for a JSON null, so intern is called only on a
                // non-null value; equal URLs then share one instance.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(Subtitle object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(Subtitle object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(Subtitle to, Subtitle from) {
                // Sharing the String reference on clone is fine because strings are immutable.
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Subtitle.url";
            }
        });
    }
}
