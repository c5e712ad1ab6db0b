/*
 * Builds, versions and moves a VideoFull field by field between JSON, a Parcel and another
 * VideoFull. fill puts one handler per JSON key into the caller's map. Each handler reads its
 * field from a Jackson parser, reads or writes it on a Parcel, copies it from one object to
 * another, and names it by its fully qualified field path. The two ints use the int handler type.
 * The three arrays hand element work to JacksonJsoner, Serializer and Copier along with the
 * element class. The title is interned after every read.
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
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;

public final class VideoFullObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The requested class is ignored and a new VideoFull is always returned. Because of
        // erasure the unchecked cast cannot fail here, so a caller asking for an unrelated type
        // gets a ClassCastException only where it uses the result.
        return (T) new VideoFull();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Builds a real VideoFull[] of the given length rather than an Object[], with every slot
        // null. Zero gives an empty array, and a negative size throws NegativeArraySizeException.
        return (T[]) new VideoFull[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returns the same constant on every call, since the map keeps no state.
        return -1299915812;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Keys are the JSON property names. Map.put replaces any handler already stored under the
        // same key, so a duplicate key here would drop the earlier entry.
        map.put("duration", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                // The integer comes from the parser's current token through tryParseInteger. The
                // node argument is not used by the scalar handlers.
                object.duration = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                // readInt here is the counterpart of writeInt in write below, and the two must
                // stay in step for duration to round-trip through a Parcel.
                object.duration = parcel.readInt();
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                parcel.writeInt(object.duration);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                to.duration = from.duration;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.duration";
            }
        });

        map.put("files", new JacksonJsoner.FieldInfo<VideoFull, MediaFile[]>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length prototype allocates a MediaFile[] sized to the
                // collection that readArray returns, so an empty collection yields a zero-length
                // array.
                object.files = JacksonJsoner.readArray(parser, node, MediaFile.class).toArray(new MediaFile[0]);
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                // The element class goes to Serializer for both reading and writing. The files,
                // localizations and subtitles handlers all follow this same pattern.
                object.files = Serializer.readArray(parcel, MediaFile.class);
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                Serializer.writeArray(parcel, object.files, MediaFile.class);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                // Arrays are passed through Copier.cloneArray with their element class, while the
                // ints and the title are assigned directly.
                to.files = Copier.cloneArray(from.files, MediaFile.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.files";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                // A primitive int is copied by value, so later changes to from.id leave to.id
                // unchanged.
                to.id = from.id;
            }

            @Override
            public String getName() {
                // getName reports the fully qualified field path, which differs from the short
                // JSON key used in map.put.
                return "ru.valvonex.models.content.VideoFull.id";
            }
        });

        map.put("localizations", new JacksonJsoner.FieldInfo<VideoFull, Localization[]>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                object.localizations = JacksonJsoner.readArray(parser, node, Localization.class).toArray(new Localization[0]);
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                object.localizations = Serializer.readArray(parcel, Localization.class);
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                Serializer.writeArray(parcel, object.localizations, Localization.class);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                to.localizations = Copier.cloneArray(from.localizations, Localization.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.localizations";
            }
        });

        map.put("subtitles", new JacksonJsoner.FieldInfo<VideoFull, SubtitlesFile[]>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                object.subtitles = JacksonJsoner.readArray(parser, node, SubtitlesFile.class).toArray(new SubtitlesFile[0]);
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                object.subtitles = Serializer.readArray(parcel, SubtitlesFile.class);
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                Serializer.writeArray(parcel, object.subtitles, SubtitlesFile.class);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                to.subtitles = Copier.cloneArray(from.subtitles, SubtitlesFile.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.subtitles";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            @Override
            public void read(VideoFull object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString can return null, and calling intern on null would throw, hence
                // the guard. Interning makes equal titles share one String instance.
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(VideoFull object, Parcel parcel) {
                object.title = parcel.readString();
                // Titles read from a Parcel are interned too, so both sources deduplicate the same
                // way.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(VideoFull object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(VideoFull to, VideoFull from) {
                // Strings are immutable, so sharing the reference gives an exact copy.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.VideoFull.title";
            }
        });
    }
}
