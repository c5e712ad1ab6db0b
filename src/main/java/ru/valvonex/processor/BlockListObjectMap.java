/*
 * Maps the two string fields of BlockList, text and title. fill registers one FieldInfo per JSON
 * key. Each reads a string from JSON or a Parcel, interns it if it is not null, writes it to a
 * Parcel, and shares the reference when cloning. create and createArray provide the BlockList
 * instance or array that these callbacks fill.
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
import ru.valvonex.models.landing.BlockList;

public final class BlockListObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Always builds a BlockList whatever cl is. The unchecked cast is erased, so a mismatched T
     * fails only where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new BlockList();
    }

    /**
     * The array's runtime element type is BlockList, so storing any other type throws
     * ArrayStoreException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new BlockList[size];
    }

    /**
     * Fixed literal, not computed from the fields registered here.
     */
    @Override
    public int getCurrentVersion() {
        return -95092022;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("text", new JacksonJsoner.FieldInfo<BlockList, String>() {
            @Override
            public void read(BlockList object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null, so interning is skipped in that
                // case. The node argument is unused.
                object.text = parser.getValueAsString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(BlockList object, Parcel parcel) {
                // The Parcel read interns too, keeping equal text values from both sources as one
                // shared instance.
                object.text = parcel.readString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(BlockList object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(BlockList to, BlockList from) {
                // Shares the String reference. Immutability means neither object can alter the
                // other's text.
                to.text = from.text;
            }

            @Override
            public String getName() {
                // A hard-coded name that goes stale if the model field is renamed or moved.
                return "ru.valvonex.models.landing.BlockList.text";
            }
        });

        // title repeats the text pattern: read, intern if not null, write, and copy the reference.
        map.put("title", new JacksonJsoner.FieldInfo<BlockList, String>() {
            @Override
            public void read(BlockList object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(BlockList object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(BlockList object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(BlockList to, BlockList from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.BlockList.title";
            }
        });
    }
}
