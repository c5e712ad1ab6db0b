/*
 * Maps the five fields of a Quality between JSON, a Parcel and another Quality, with fill
 * registering one handler per JSON key. Four of the fields are strings handled the same way: read
 * as text and interned when non-null. The files field is an array of MediaFile that goes through
 * the array helpers of JacksonJsoner, Serializer and Copier.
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
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.files.MediaFile;

public final class QualityObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Returns a new Quality whatever class is passed in; the cast to T is unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Quality();
    }

    /**
     * Allocates a Quality array of the given length with null slots; a negative length throws
     * NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Quality[size];
    }

    /**
     * Returns a fixed version constant that does not change between calls.
     */
    @Override
    public int getCurrentVersion() {
        return 1325101623;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // readArray collects the JSON array's elements as MediaFile. Passing a zero-length array
        // to toArray gives a MediaFile array of exactly the collected size, which is empty when
        // nothing was collected.
        map.put("files", new JacksonJsoner.FieldInfo<Quality, MediaFile[]>() {
            @Override
            public void read(Quality object, JsonParser parser, JsonNode node) throws IOException {
                object.files = JacksonJsoner.readArray(parser, node, MediaFile.class).toArray(new MediaFile[0]);
            }

            // The Parcel form goes through Serializer.readArray and writeArray, with
            // MediaFile.class passed on both sides.
            @Override
            public void read(Quality object, Parcel parcel) {
                object.files = Serializer.readArray(parcel, MediaFile.class);
            }

            @Override
            public void write(Quality object, Parcel parcel) {
                Serializer.writeArray(parcel, object.files, MediaFile.class);
            }

            // The array is handed to Copier.cloneArray along with its element class, instead of
            // being shared by reference like the string fields.
            @Override
            public void clone(Quality to, Quality from) {
                to.files = Copier.cloneArray(from.files, MediaFile.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Quality.files";
            }
        });

        // The JSON scalar's text is stored and interned so that equal titles share one String. A
        // JSON null, object or array gives null, which is stored without interning.
        map.put("modification_title", new JacksonJsoner.FieldInfo<Quality, String>() {
            @Override
            public void read(Quality object, JsonParser parser, JsonNode node) throws IOException {
                object.modification_title = parser.getValueAsString();
                if (object.modification_title != null) object.modification_title = object.modification_title.intern();
            }

            @Override
            public void read(Quality object, Parcel parcel) {
                object.modification_title = parcel.readString();
                if (object.modification_title != null) object.modification_title = object.modification_title.intern();
            }

            @Override
            public void write(Quality object, Parcel parcel) {
                parcel.writeString(object.modification_title);
            }

            // Strings are immutable, so clone copies only the reference.
            @Override
            public void clone(Quality to, Quality from) {
                to.modification_title = from.modification_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Quality.modification_title";
            }
        });

        // The JSON key quality_key is stored in the Java field qualityKey, and getName reports the
        // Java name. This is the only entry in this map where the map key and the reported name
        // differ.
        map.put("quality_key", new JacksonJsoner.FieldInfo<Quality, String>() {
            @Override
            public void read(Quality object, JsonParser parser, JsonNode node) throws IOException {
                object.qualityKey = parser.getValueAsString();
                if (object.qualityKey != null) object.qualityKey = object.qualityKey.intern();
            }

            @Override
            public void read(Quality object, Parcel parcel) {
                object.qualityKey = parcel.readString();
                if (object.qualityKey != null) object.qualityKey = object.qualityKey.intern();
            }

            @Override
            public void write(Quality object, Parcel parcel) {
                parcel.writeString(object.qualityKey);
            }

            @Override
            public void clone(Quality to, Quality from) {
                to.qualityKey = from.qualityKey;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Quality.qualityKey";
            }
        });

        // resolution_group follows the same steps as modification_title: read as text, interned
        // when non-null, and copied by reference.
        map.put("resolution_group", new JacksonJsoner.FieldInfo<Quality, String>() {
            @Override
            public void read(Quality object, JsonParser parser, JsonNode node) throws IOException {
                object.resolution_group = parser.getValueAsString();
                if (object.resolution_group != null) object.resolution_group = object.resolution_group.intern();
            }

            @Override
            public void read(Quality object, Parcel parcel) {
                object.resolution_group = parcel.readString();
                if (object.resolution_group != null) object.resolution_group = object.resolution_group.intern();
            }

            @Override
            public void write(Quality object, Parcel parcel) {
                parcel.writeString(object.resolution_group);
            }

            @Override
            public void clone(Quality to, Quality from) {
                to.resolution_group = from.resolution_group;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Quality.resolution_group";
            }
        });

        // title is handled like the other string fields. write stores the text unchanged, and
        // interning happens only on the two read paths.
        map.put("title", new JacksonJsoner.FieldInfo<Quality, String>() {
            @Override
            public void read(Quality object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Quality object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Quality object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Quality to, Quality from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Quality.title";
            }
        });
    }
}
