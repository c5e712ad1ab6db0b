/*
 * Lets the mapping layer create FilmSerialCardContent and move its single int field, season,
 * between JSON, a Parcel and another instance. fill adds one handler keyed season. Its Parcel read
 * takes one int, matching the one int that its write puts.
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
import ru.valvonex.models.content.FilmSerialCardContent;

public final class FilmSerialCardContentObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new FilmSerialCardContent();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new FilmSerialCardContent[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed value reported as this map's version.
        return 104431;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("season", new JacksonJsoner.FieldInfoInt<FilmSerialCardContent>() {
            @Override
            public void read(FilmSerialCardContent object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON token goes through tryParseInteger rather than a direct int read, and
                // the result is stored in the primitive field.
                object.season = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(FilmSerialCardContent object, Parcel parcel) {
                // Reads exactly one int, the counterpart of writeInt below, so the two must change
                // together.
                object.season = parcel.readInt();
            }

            @Override
            public void write(FilmSerialCardContent object, Parcel parcel) {
                parcel.writeInt(object.season);
            }

            @Override
            public void clone(FilmSerialCardContent to, FilmSerialCardContent from) {
                // season is a primitive int, so assignment is a complete copy.
                to.season = from.season;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.FilmSerialCardContent.season";
            }
        });
    }
}
