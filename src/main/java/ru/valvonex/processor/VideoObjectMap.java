/*
 * Builds, versions and moves a Video field by field between JSON, a Parcel and another Video. fill
 * registers handlers for six JSON keys: three ints, two titles and one boolean flag. The int
 * handlers parse through JacksonJsoner and use readInt and writeInt on the Parcel. The title
 * handlers intern every non-null string they read. The flag travels on the Parcel as a single
 * byte. Each getName reports the model's field path rather than the JSON key.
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
import ru.valvonex.models.content.Video;

public final class VideoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl and always returns a new Video. The cast is erased, so a mismatched request
        // fails only where the caller uses the result.
        return (T) new Video();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Creates a Video[] of exactly size null slots. A negative size throws
        // NegativeArraySizeException.
        return (T[]) new Video[size];
    }

    @Override
    public int getCurrentVersion() {
        // Constant version, since the map keeps no state that could change it at run time.
        return -324022097;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("compilation", new JacksonJsoner.FieldInfoInt<Video>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed from the parser's current token; the node argument is unused for this
                // scalar.
                object.compilation = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Video object, Parcel parcel) {
                object.compilation = parcel.readInt();
            }

            @Override
            public void write(Video object, Parcel parcel) {
                // writeInt pairs with readInt above, and changing the type on one side without the
                // other breaks the Parcel round trip.
                parcel.writeInt(object.compilation);
            }

            @Override
            public void clone(Video to, Video from) {
                to.compilation = from.compilation;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.compilation";
            }
        });

        map.put("compilation_title", new JacksonJsoner.FieldInfo<Video, String>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString may return null, so intern is guarded. Interning lets equal
                // compilation titles share one instance.
                object.compilation_title = parser.getValueAsString();
                if (object.compilation_title != null) object.compilation_title = object.compilation_title.intern();
            }

            @Override
            public void read(Video object, Parcel parcel) {
                object.compilation_title = parcel.readString();
                if (object.compilation_title != null) object.compilation_title = object.compilation_title.intern();
            }

            @Override
            public void write(Video object, Parcel parcel) {
                parcel.writeString(object.compilation_title);
            }

            @Override
            public void clone(Video to, Video from) {
                // Copying the reference is a full copy because String is immutable.
                to.compilation_title = from.compilation_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.compilation_title";
            }
        });

        map.put("episode", new JacksonJsoner.FieldInfoInt<Video>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                object.episode = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Video object, Parcel parcel) {
                object.episode = parcel.readInt();
            }

            @Override
            public void write(Video object, Parcel parcel) {
                parcel.writeInt(object.episode);
            }

            @Override
            public void clone(Video to, Video from) {
                // Primitive copy by value, the same as for compilation and season.
                to.episode = from.episode;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.episode";
            }
        });

        map.put("season", new JacksonJsoner.FieldInfoInt<Video>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                object.season = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Video object, Parcel parcel) {
                object.season = parcel.readInt();
            }

            @Override
            public void write(Video object, Parcel parcel) {
                parcel.writeInt(object.season);
            }

            @Override
            public void clone(Video to, Video from) {
                to.season = from.season;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.season";
            }
        });

        map.put("season_title", new JacksonJsoner.FieldInfo<Video, String>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                object.season_title = parser.getValueAsString();
                if (object.season_title != null) object.season_title = object.season_title.intern();
            }

            @Override
            public void read(Video object, Parcel parcel) {
                object.season_title = parcel.readString();
                // The same null guard and interning apply when the season title comes from a
                // Parcel.
                if (object.season_title != null) object.season_title = object.season_title.intern();
            }

            @Override
            public void write(Video object, Parcel parcel) {
                parcel.writeString(object.season_title);
            }

            @Override
            public void clone(Video to, Video from) {
                to.season_title = from.season_title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.season_title";
            }
        });

        // The JSON key virtual_season differs from the field isVirtualSeason that getName reports,
        // so a lookup in the map must use the snake_case key.
        map.put("virtual_season", new JacksonJsoner.FieldInfoBoolean<Video>() {
            @Override
            public void read(Video object, JsonParser parser, JsonNode node) throws IOException {
                object.isVirtualSeason = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Video object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. A 0, or any other value such as 2, reads
                // back as false.
                object.isVirtualSeason = parcel.readByte() == 1;
            }

            @Override
            public void write(Video object, Parcel parcel) {
                // Writes exactly 1 for true and 0 for false, the two values the read above tells
                // apart.
                parcel.writeByte((byte) (object.isVirtualSeason ? 1 : 0));
            }

            @Override
            public void clone(Video to, Video from) {
                to.isVirtualSeason = from.isVirtualSeason;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Video.isVirtualSeason";
            }
        });
    }
}
