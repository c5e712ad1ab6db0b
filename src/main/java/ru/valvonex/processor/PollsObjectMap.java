/*
 * Maps Polls to and from JSON and Parcel and copies it between instances. fill registers three
 * handlers, keyed by JSON name: an int id, an array of nested Poll objects, and a title string.
 * Each handler reads from a parser, reads from and writes to a parcel, and copies one instance
 * into another. Nested Poll elements are handed by class to the shared JacksonJsoner, Serializer
 * and Copier helpers.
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
import ru.valvonex.models.polls.Poll;
import ru.valvonex.models.polls.Polls;

public final class PollsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Polls();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Polls[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed, nonzero constant is returned here; its meaning is not shown, so treat it as
        // opaque.
        return -1164359463;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<Polls>() {
            @Override
            public void read(Polls object, JsonParser parser, JsonNode node) throws IOException {
                // The int is parsed from the current token through the shared tryParseInteger
                // helper.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Polls object, Parcel parcel) {
                // readInt and writeInt must stay paired so the parcel fields that follow line up.
                object.id = parcel.readInt();
            }

            @Override
            public void write(Polls object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(Polls to, Polls from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.polls.Polls.id";
            }
        });

        map.put("polls", new JacksonJsoner.FieldInfo<Polls, Poll[]>() {
            @Override
            public void read(Polls object, JsonParser parser, JsonNode node) throws IOException {
                // readArray builds Poll elements by class, and toArray with an empty Poll array
                // makes the list allocate a Poll[] of exactly its size.
                object.polls = JacksonJsoner.readArray(parser, node, Poll.class).toArray(new Poll[0]);
            }

            @Override
            public void read(Polls object, Parcel parcel) {
                // The element class is passed so Serializer can rebuild each Poll, and the write
                // below must pass the same class.
                object.polls = Serializer.readArray(parcel, Poll.class);
            }

            @Override
            public void write(Polls object, Parcel parcel) {
                Serializer.writeArray(parcel, object.polls, Poll.class);
            }

            @Override
            public void clone(Polls to, Polls from) {
                // Copier clones the array by element class instead of sharing the source array
                // reference.
                to.polls = Copier.cloneArray(from.polls, Poll.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.polls.Polls.polls";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<Polls, String>() {
            @Override
            public void read(Polls object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                // A null from the parser is kept as null, because calling intern on null would
                // throw. Non-null titles are interned, so equal titles share one String instance.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Polls object, Parcel parcel) {
                object.title = parcel.readString();
                // Gets the same null guard and interning as the JSON path, so both sources give
                // identical results.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Polls object, Parcel parcel) {
                // The string written here is read back by the readString call above.
                parcel.writeString(object.title);
            }

            @Override
            public void clone(Polls to, Polls from) {
                // Strings are immutable, so sharing the reference is enough for a copy.
                to.title = from.title;
            }

            @Override
            public String getName() {
                // Fully qualified field name, not the JSON key "title".
                return "ru.valvonex.models.polls.Polls.title";
            }
        });
    }
}
