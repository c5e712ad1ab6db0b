/*
 * Builds, versions and moves a VideoUrl field by field between JSON, a Parcel and another
 * VideoUrl. fill registers five handlers whose keys match the field names: four strings and one
 * long. Every string handler interns each non-null value it reads from either source and copies by
 * reference. The long goes through tryParseLong for JSON and through readLong and writeLong for
 * the Parcel.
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
import ru.valvonex.models.files.VideoUrl;

public final class VideoUrlObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is not consulted and the result is always a new VideoUrl. The erased cast defers any
        // type mismatch to the caller.
        return (T) new VideoUrl();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // An array of size null slots with runtime type VideoUrl[]. A negative size throws
        // NegativeArraySizeException.
        return (T[]) new VideoUrl[size];
    }

    @Override
    public int getCurrentVersion() {
        // Same constant on every call, since the map holds no state.
        return -1783268208;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("cachePath", new JacksonJsoner.FieldInfo<VideoUrl, String>() {
            @Override
            public void read(VideoUrl object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString can return null, hence the guard before intern. Interning lets
                // repeated cache paths share one String.
                object.cachePath = parser.getValueAsString();
                if (object.cachePath != null) object.cachePath = object.cachePath.intern();
            }

            @Override
            public void read(VideoUrl object, Parcel parcel) {
                object.cachePath = parcel.readString();
                if (object.cachePath != null) object.cachePath = object.cachePath.intern();
            }

            @Override
            public void write(VideoUrl object, Parcel parcel) {
                parcel.writeString(object.cachePath);
            }

            @Override
            public void clone(VideoUrl to, VideoUrl from) {
                // A reference copy is enough because String is immutable.
                to.cachePath = from.cachePath;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.VideoUrl.cachePath";
            }
        });

        map.put("contentFormat", new JacksonJsoner.FieldInfo<VideoUrl, String>() {
            @Override
            public void read(VideoUrl object, JsonParser parser, JsonNode node) throws IOException {
                object.contentFormat = parser.getValueAsString();
                if (object.contentFormat != null) object.contentFormat = object.contentFormat.intern();
            }

            @Override
            public void read(VideoUrl object, Parcel parcel) {
                object.contentFormat = parcel.readString();
                if (object.contentFormat != null) object.contentFormat = object.contentFormat.intern();
            }

            @Override
            public void write(VideoUrl object, Parcel parcel) {
                parcel.writeString(object.contentFormat);
            }

            @Override
            public void clone(VideoUrl to, VideoUrl from) {
                to.contentFormat = from.contentFormat;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.VideoUrl.contentFormat";
            }
        });

        map.put("contentLanguage", new JacksonJsoner.FieldInfo<VideoUrl, String>() {
            @Override
            public void read(VideoUrl object, JsonParser parser, JsonNode node) throws IOException {
                object.contentLanguage = parser.getValueAsString();
                // Same guard as cachePath: a null language is stored as null and never interned.
                if (object.contentLanguage != null) object.contentLanguage = object.contentLanguage.intern();
            }

            @Override
            public void read(VideoUrl object, Parcel parcel) {
                object.contentLanguage = parcel.readString();
                if (object.contentLanguage != null) object.contentLanguage = object.contentLanguage.intern();
            }

            @Override
            public void write(VideoUrl object, Parcel parcel) {
                parcel.writeString(object.contentLanguage);
            }

            @Override
            public void clone(VideoUrl to, VideoUrl from) {
                to.contentLanguage = from.contentLanguage;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.VideoUrl.contentLanguage";
            }
        });

        map.put("offset", new JacksonJsoner.FieldInfoLong<VideoUrl>() {
            @Override
            public void read(VideoUrl object, JsonParser parser, JsonNode node) throws IOException {
                // The 64-bit offset is parsed from the parser's current token; node is unused.
                object.offset = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(VideoUrl object, Parcel parcel) {
                // readLong mirrors writeLong in write, so the whole long value travels rather than
                // an int.
                object.offset = parcel.readLong();
            }

            @Override
            public void write(VideoUrl object, Parcel parcel) {
                parcel.writeLong(object.offset);
            }

            @Override
            public void clone(VideoUrl to, VideoUrl from) {
                // A primitive long is copied by value.
                to.offset = from.offset;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.VideoUrl.offset";
            }
        });

        map.put("url", new JacksonJsoner.FieldInfo<VideoUrl, String>() {
            @Override
            public void read(VideoUrl object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                // Same null guard and interning as the other string fields of this class.
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void read(VideoUrl object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null) object.url = object.url.intern();
            }

            @Override
            public void write(VideoUrl object, Parcel parcel) {
                parcel.writeString(object.url);
            }

            @Override
            public void clone(VideoUrl to, VideoUrl from) {
                to.url = from.url;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.VideoUrl.url";
            }
        });
    }
}
