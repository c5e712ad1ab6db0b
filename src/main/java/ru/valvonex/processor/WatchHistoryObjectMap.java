/*
 * Gives the mapping layer what it needs to build, parse, parcel and copy WatchHistory objects:
 * create and createArray make new instances and arrays, and fill registers one handler for each of
 * the JSON keys id and watch_time. Each handler reads its int from JSON or a Parcel, writes it
 * back to a Parcel, copies it between two objects and reports the field's name.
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
import ru.valvonex.models.WatchHistory;

public final class WatchHistoryObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new WatchHistory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new WatchHistory[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returns a fixed nonzero version, where the field-less maps in this package return 0.
        return -1183758944;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The map key is the bare JSON field name, while getName gives the fully qualified field
        // name. The Parcel read must stay the mirror of the write (one int each), or values
        // written earlier read back wrong.
        map.put("id", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(WatchHistory object, JsonParser parser, JsonNode node) throws IOException {
                // The int is parsed from the parser's current token through tryParseInteger; the
                // node argument is not used.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(WatchHistory object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(WatchHistory object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(WatchHistory to, WatchHistory from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.id";
            }
        });

        map.put("watch_time", new JacksonJsoner.FieldInfoInt<WatchHistory>() {
            @Override
            public void read(WatchHistory object, JsonParser parser, JsonNode node) throws IOException {
                object.watch_time = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(WatchHistory object, Parcel parcel) {
                object.watch_time = parcel.readInt();
            }

            @Override
            public void write(WatchHistory object, Parcel parcel) {
                parcel.writeInt(object.watch_time);
            }

            @Override
            public void clone(WatchHistory to, WatchHistory from) {
                to.watch_time = from.watch_time;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.WatchHistory.watch_time";
            }
        });
    }
}
