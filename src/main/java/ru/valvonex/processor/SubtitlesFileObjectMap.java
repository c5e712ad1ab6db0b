/*
 * Defines how SubtitlesFile objects are created and how their four fields move between JSON, a
 * Parcel and a copy. create and createArray supply new instances and arrays, and getCurrentVersion
 * returns a fixed literal. fill registers one handler per JSON key. Each handler pairs a JSON
 * read, a Parcel read and a write that use matching calls, plus a clone step and a qualified field
 * name. So handlers for a new field must keep all four paths in step.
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
import ru.valvonex.models.files.SubtitlesFile;

public final class SubtitlesFileObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The Class argument is not consulted, so each call yields a new SubtitlesFile. Because of the
     * unchecked cast, asking for another type fails with ClassCastException only where the result
     * is used as that type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new SubtitlesFile();
    }

    /**
     * Returns a SubtitlesFile[] of the given length with every slot null. A negative size throws
     * NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new SubtitlesFile[size];
    }

    /**
     * The value is a literal, so adding or removing handlers in fill does not change it by itself.
     */
    @Override
    public int getCurrentVersion() {
        return -806982111;
    }

    /**
     * Each put keys a handler by its JSON property name. A second put with an existing key would
     * replace the earlier handler, as Map.put does.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Integer field: the JSON path goes through JacksonJsoner.tryParseInteger, the Parcel path
        // pairs readInt with writeInt, and clone copies the primitive value.
        map.put("id", new JacksonJsoner.FieldInfoInt<SubtitlesFile>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SubtitlesFile object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(SubtitlesFile object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(SubtitlesFile to, SubtitlesFile from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.id";
            }
        });

        map.put("localPath", new JacksonJsoner.FieldInfo<SubtitlesFile, String>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode node) throws IOException {
                // Interning makes equal path strings share one instance. The null check skips
                // intern when the token has no string form, since calling intern on null would
                // throw NullPointerException.
                object.localPath = parser.getValueAsString();
                if (object.localPath != null) object.localPath = object.localPath.intern();
            }

            @Override
            public void read(SubtitlesFile object, Parcel parcel) {
                // The Parcel path applies the same interning and null guard as the JSON path, so
                // both reads leave the field in the same form.
                object.localPath = parcel.readString();
                if (object.localPath != null) object.localPath = object.localPath.intern();
            }

            @Override
            public void write(SubtitlesFile object, Parcel parcel) {
                parcel.writeString(object.localPath);
            }

            @Override
            public void clone(SubtitlesFile to, SubtitlesFile from) {
                // Copying the reference is enough because String is immutable.
                to.localPath = from.localPath;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.localPath";
            }
        });

        // The JSON key subtitle_type differs from the Java field subtitleType, and getName reports
        // the field, not the key.
        map.put("subtitle_type", new JacksonJsoner.FieldInfo<SubtitlesFile, LocalizationType>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode node) throws IOException {
                // The nested value is handed to JacksonJsoner.readObject with its class, and the
                // Parcel read and write go through Serializer with the same class.
                object.subtitleType = JacksonJsoner.readObject(parser, node, LocalizationType.class);
            }

            @Override
            public void read(SubtitlesFile object, Parcel parcel) {
                object.subtitleType = Serializer.read(parcel, LocalizationType.class);
            }

            @Override
            public void write(SubtitlesFile object, Parcel parcel) {
                Serializer.write(parcel, object.subtitleType, LocalizationType.class);
            }

            @Override
            public void clone(SubtitlesFile to, SubtitlesFile from) {
                // Unlike the String fields, this value goes through Copier.cloneObject rather than
                // plain assignment, so how deeply it is copied is decided there.
                to.subtitleType = Copier.cloneObject(from.subtitleType, LocalizationType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.subtitleType";
            }
        });

        map.put("url", new JacksonJsoner.FieldInfo<SubtitlesFile, String>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode node) throws IOException {
                // Same pattern as localPath: the value is read as a string and interned only when
                // it is non-null.
                object.url = parser.getValueAsString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(SubtitlesFile object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(SubtitlesFile object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(SubtitlesFile to, SubtitlesFile from) {
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.url";
            }
        });
    }
}
