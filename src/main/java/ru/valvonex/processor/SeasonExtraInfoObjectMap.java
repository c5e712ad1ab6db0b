/*
 * Builds, copies and moves SeasonExtraInfo objects between JSON, a Parcel and another
 * SeasonExtraInfo. The class creates instances and arrays and reports a fixed version constant.
 * Its fill method registers six handlers keyed by JSON name, one per field. Each handler keeps its
 * JSON read, Parcel read and write, copy and qualified name together, so changing a field's type
 * means editing all five in step. Four int fields are copied by value and the title is interned on
 * read. The nested ReleaseInfo is handed to the shared Serializer and Copier helpers instead of
 * being handled field by field here.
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
import ru.valvonex.models.content.ReleaseInfo;
import ru.valvonex.models.content.SeasonExtraInfo;

/**
 * Has no fields of its own, so the same instance can serve any number of SeasonExtraInfo objects.
 */
public final class SeasonExtraInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The Class argument is ignored: each call returns a new SeasonExtraInfo, unchecked-cast to
     * the caller's T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new SeasonExtraInfo();
    }

    /**
     * Allocates a SeasonExtraInfo array of the given length with all slots null; a negative size
     * throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new SeasonExtraInfo[size];
    }

    /**
     * A fixed literal returned on every call, unaffected by the handlers that fill registers.
     */
    @Override
    public int getCurrentVersion() {
        return 1024394685;
    }

    /**
     * Six keys, each registered once. A repeated key would make Map.put replace the earlier
     * handler and lose that field.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Nested ReleaseInfo. The JSON read gives readObject both the parser and the node, and the
        // Parcel side passes the ReleaseInfo class token to Serializer in both directions, so
        // reading and writing agree on the type.
        map.put("ivi_release_info", new JacksonJsoner.FieldInfo<SeasonExtraInfo, ReleaseInfo>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.ivi_release_info = JacksonJsoner.readObject(parser, node, ReleaseInfo.class);
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.ivi_release_info = Serializer.read(parcel, ReleaseInfo.class);
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                Serializer.write(parcel, object.ivi_release_info, ReleaseInfo.class);
            }

            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                // Clone goes through Copier.cloneObject rather than copying the reference, unlike
                // the title field below.
                to.ivi_release_info = Copier.cloneObject(from.ivi_release_info, ReleaseInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.ivi_release_info";
            }
        });

        // Int field. JSON uses tryParseInteger, and the Parcel uses readInt and writeInt, which
        // must stay paired.
        map.put("max_episode", new JacksonJsoner.FieldInfoInt<SeasonExtraInfo>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.max_episode = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.max_episode = parcel.readInt();
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                parcel.writeInt(object.max_episode);
            }

            // A primitive copy, so later changes to either object do not affect the other.
            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                to.max_episode = from.max_episode;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.max_episode";
            }
        });

        // Same int handling as max_episode. Each bound is read and stored independently, with no
        // check between the two in this handler.
        map.put("min_episode", new JacksonJsoner.FieldInfoInt<SeasonExtraInfo>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.min_episode = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.min_episode = parcel.readInt();
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                parcel.writeInt(object.min_episode);
            }

            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                to.min_episode = from.min_episode;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.min_episode";
            }
        });

        // Same int handling. The key number is shared with the Season map, but getName keeps the
        // two apart by qualified class name.
        map.put("number", new JacksonJsoner.FieldInfoInt<SeasonExtraInfo>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.number = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.number = parcel.readInt();
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                parcel.writeInt(object.number);
            }

            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                to.number = from.number;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.number";
            }
        });

        // Same int handling. The key and the field both use the underscore spelling season_id.
        map.put("season_id", new JacksonJsoner.FieldInfoInt<SeasonExtraInfo>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.season_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.season_id = parcel.readInt();
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                parcel.writeInt(object.season_id);
            }

            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                to.season_id = from.season_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.season_id";
            }
        });

        // String field. A JSON null gives null from getValueAsString, and the null check keeps
        // intern from throwing. Other values are interned so equal titles share one instance.
        map.put("title", new JacksonJsoner.FieldInfo<SeasonExtraInfo, String>() {
            @Override
            public void read(SeasonExtraInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(SeasonExtraInfo object, Parcel parcel) {
                object.title = parcel.readString();
                // The Parcel read interns too, so titles read from JSON and from a Parcel end up
                // as the same canonical objects.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(SeasonExtraInfo object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(SeasonExtraInfo to, SeasonExtraInfo from) {
                // Sharing the reference is enough for an immutable String.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.SeasonExtraInfo.title";
            }
        });
    }
}
