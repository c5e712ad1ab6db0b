/*
 * Registers, for each JSON key of a ContentFile, a field handler that reads the value from a
 * Jackson parser or from a Parcel, writes it to a Parcel and copies it from one instance to
 * another. fill does the work: it puts five anonymous FieldInfo objects into the caller's map,
 * keyed content_format, id, size, size_in_bytes and url, and each handler touches only its own
 * public field. create and createArray supply the instances and arrays that those handlers fill.
 * For a Parcel round trip, each field's read must consume exactly what its write produced.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.files.ContentFile;

public final class ContentFileObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new ContentFile();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new ContentFile[count];
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // A later put with the same key replaces the earlier entry, so keys must stay unique; the
        // key is the JSON name, while getName returns a separate qualified string.
        map.put("content_format", new JacksonJsoner.FieldInfo<ContentFile, java.lang.String>() {
            @Override
            public void read(ContentFile object, JsonParser jp, JsonNode node) throws IOException {
                // For a JSON null, or for an object or array token, getValueAsString gives null,
                // and the field is left null.
                object.content_format = jp.getValueAsString();
                // The null check is needed because intern on null would throw; interning makes
                // equal format strings that are read many times share one instance.
                if (object.content_format != null) {
                    object.content_format = object.content_format.intern();
                }
            }

            @Override
            public void read(ContentFile object, Parcel parcel) {
                // Parcel strings are interned in the same way as JSON ones, so both read paths
                // yield the same kind of value.
                object.content_format = parcel.readString();
                if (object.content_format != null) {
                    object.content_format = object.content_format.intern();
                }
            }

            @Override
            public void write(ContentFile object, Parcel parcel) {
                parcel.writeString(object.content_format);
            }

            @Override
            public void clone(ContentFile dest, ContentFile source) {
                // Strings are immutable, so sharing the reference is enough for a copy.
                dest.content_format = source.content_format;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.content_format";
            }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<ContentFile>() {
            @Override
            public void read(ContentFile object, JsonParser jp, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ContentFile object, Parcel parcel) {
                // This must stay paired with the writeInt in write, or the Parcel values after id
                // would be read from the wrong place.
                object.id = parcel.readInt();
            }

            @Override
            public void write(ContentFile object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(ContentFile dest, ContentFile source) {
                dest.id = source.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.id";
            }
        });
        // size and size_in_bytes are separate long fields that are handled the same way; neither
        // is derived from the other here.
        map.put("size", new JacksonJsoner.FieldInfoLong<ContentFile>() {
            @Override
            public void read(ContentFile object, JsonParser jp, JsonNode node) throws IOException {
                object.size = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(ContentFile object, Parcel parcel) {
                object.size = parcel.readLong();
            }

            @Override
            public void write(ContentFile object, Parcel parcel) {
                parcel.writeLong(object.size);
            }

            @Override
            public void clone(ContentFile dest, ContentFile source) {
                dest.size = source.size;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.size";
            }
        });
        map.put("size_in_bytes", new JacksonJsoner.FieldInfoLong<ContentFile>() {
            @Override
            public void read(ContentFile object, JsonParser jp, JsonNode node) throws IOException {
                object.size_in_bytes = JacksonJsoner.tryParseLong(jp);
            }

            @Override
            public void read(ContentFile object, Parcel parcel) {
                object.size_in_bytes = parcel.readLong();
            }

            @Override
            public void write(ContentFile object, Parcel parcel) {
                parcel.writeLong(object.size_in_bytes);
            }

            @Override
            public void clone(ContentFile dest, ContentFile source) {
                dest.size_in_bytes = source.size_in_bytes;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.size_in_bytes";
            }
        });
        // url follows the same pattern as content_format: it is interned on both read paths and
        // written with writeString.
        map.put("url", new JacksonJsoner.FieldInfo<ContentFile, java.lang.String>() {
            @Override
            public void read(ContentFile object, JsonParser jp, JsonNode node) throws IOException {
                object.url = jp.getValueAsString();
                if (object.url != null) {
                    object.url = object.url.intern();
                }
            }

            @Override
            public void read(ContentFile object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) {
                    object.url = object.url.intern();
                }
            }

            @Override
            public void write(ContentFile object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(ContentFile dest, ContentFile source) {
                dest.url = source.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.url";
            }
        });

    }

    /**
     * Returns a fixed constant that is not computed from the registered fields at run time.
     */
    @Override
    public int getCurrentVersion() {
        return -500981049;
    }
}
