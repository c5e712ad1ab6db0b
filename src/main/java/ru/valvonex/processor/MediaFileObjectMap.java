/*
 * Maps MediaFile's seven fields for the mapping layer: four strings (cachePath, content_format,
 * drm_asset_id, url), an int id and two longs, size and size_in_bytes. fill puts one handler per
 * field into the given map under its JSON key; each handler reads the field from a Jackson parser,
 * reads and writes it on a Parcel, copies it between two instances and reports a qualified name
 * through getName. Strings are interned after reading, numbers go through JacksonJsoner's tryParse
 * helpers, and getCurrentVersion returns a fixed nonzero constant.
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
import ru.valvonex.models.files.MediaFile;

public final class MediaFileObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new MediaFile();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new MediaFile[size];
    }

    @Override
    public int getCurrentVersion() {
        // This fixed value is what the mapping layer receives as the version for MediaFile;
        // nothing in this file derives it.
        return 1275889085;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key is camelCase while the other MediaFile keys use underscores; Map keys are exact
        // strings, so cachePath and cache_path would be different entries.
        map.put("cachePath", new JacksonJsoner.FieldInfo<MediaFile, String>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.cachePath = parser.getValueAsString();
                // The null guard skips intern for a missing path; a non-null path is replaced by
                // its canonical pooled copy.
                if (object.cachePath != null) object.cachePath = object.cachePath.intern();
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                object.cachePath = parcel.readString();
                // The guard is repeated on the Parcel path so that a null from readString is
                // stored as is rather than having intern called on it.
                if (object.cachePath != null) object.cachePath = object.cachePath.intern();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeString(object.cachePath);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                // Strings are immutable, so sharing the reference gives the target the same value
                // without allocation.
                to.cachePath = from.cachePath;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.cachePath";
            }
        });

        map.put("content_format", new JacksonJsoner.FieldInfo<MediaFile, String>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.content_format = parser.getValueAsString();
                // content_format values are interned, so repeated formats across many MediaFile
                // objects point to one String instance.
                if (object.content_format != null) object.content_format = object.content_format.intern();
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                object.content_format = parcel.readString();
                if (object.content_format != null) object.content_format = object.content_format.intern();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeString(object.content_format);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.content_format = from.content_format;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.content_format";
            }
        });

        map.put("drm_asset_id", new JacksonJsoner.FieldInfo<MediaFile, String>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.drm_asset_id = parser.getValueAsString();
                if (object.drm_asset_id != null) object.drm_asset_id = object.drm_asset_id.intern();
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                // drm_asset_id is interned after a Parcel read too, so JSON and Parcel inputs with
                // equal text give the same canonical instance.
                object.drm_asset_id = parcel.readString();
                if (object.drm_asset_id != null) object.drm_asset_id = object.drm_asset_id.intern();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeString(object.drm_asset_id);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.drm_asset_id = from.drm_asset_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.drm_asset_id";
            }
        });

        // id is handled as an int: JacksonJsoner.tryParseInteger for JSON and readInt and writeInt
        // for parcels, unlike the long-based size fields below.
        map.put("id", new JacksonJsoner.FieldInfoInt<MediaFile>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                // readInt pairs with writeInt in write; both sides have to change together if the
                // field's type changes.
                object.id = parcel.readInt();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.id";
            }
        });

        // size and size_in_bytes are two separate long fields, each with its own handler and map
        // key; neither is derived from the other here.
        map.put("size", new JacksonJsoner.FieldInfoLong<MediaFile>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseLong decides how a non-numeric or null token is handled; this handler
                // stores whatever it returns.
                object.size = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                object.size = parcel.readLong();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeLong(object.size);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.size = from.size;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.size";
            }
        });

        map.put("size_in_bytes", new JacksonJsoner.FieldInfoLong<MediaFile>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.size_in_bytes = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                // size_in_bytes is read with readLong and written with writeLong, the same layout
                // used for size.
                object.size_in_bytes = parcel.readLong();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeLong(object.size_in_bytes);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.size_in_bytes = from.size_in_bytes;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.MediaFile.size_in_bytes";
            }
        });

        // url follows the same string pattern as the other MediaFile strings: intern on read,
        // plain write, reference copy on clone.
        map.put("url", new JacksonJsoner.FieldInfo<MediaFile, String>() {
            @Override
            public void read(MediaFile object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(MediaFile object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(MediaFile object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(MediaFile to, MediaFile from) {
                to.url = from.url;
            }

            @Override
            public String getName() {
                // getName gives the qualified field name, while fill used the bare name as the map
                // key.
                return "ru.valvonex.models.files.MediaFile.url";
            }
        });
    }
}
