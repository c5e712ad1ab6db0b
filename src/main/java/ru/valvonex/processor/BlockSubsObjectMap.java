/*
 * Maps the three String fields of BlockSubs (period, price and title) between JSON, a Parcel and
 * another BlockSubs instance. fill registers one handler per field under its JSON-style key. Each
 * handler reads a value from a Jackson parser or a Parcel into the object, writes it to a Parcel,
 * copies it during clone and reports the fully qualified field name. create and createArray supply
 * new BlockSubs objects and arrays of them to the mapping layer.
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
import ru.valvonex.models.landing.BlockSubs;

public final class BlockSubsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is not consulted; a new BlockSubs is returned under an unchecked cast
        // to T.
        return (T) new BlockSubs();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new BlockSubs[size];
    }

    @Override
    public int getCurrentVersion() {
        return -245865169;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key "period" is the lookup name, while getName returns the qualified field name; if
        // the field is renamed, both strings have to change with it.
        map.put("period", new JacksonJsoner.FieldInfo<BlockSubs, String>() {
            @Override
            public void read(BlockSubs object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null or a non-scalar token. The guard
                // keeps that null from reaching intern, which would throw NullPointerException.
                // Non-null text is interned, so equal values share one String instance.
                object.period = parser.getValueAsString();
                if (object.period != null) object.period = object.period.intern();
            }

            @Override
            public void read(BlockSubs object, Parcel parcel) {
                // Uses the same null guard and interning as the JSON path, so equal values from
                // either source end up as the same String reference.
                object.period = parcel.readString();
                if (object.period != null) object.period = object.period.intern();
            }

            @Override
            public void write(BlockSubs object, Parcel parcel) {
                parcel.writeString(object.period);
            }

            @Override
            public void clone(BlockSubs to, BlockSubs from) {
                // Strings are immutable, so sharing the reference still gives the copy an
                // independent value.
                to.period = from.period;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.BlockSubs.period";
            }
        });

        map.put("price", new JacksonJsoner.FieldInfo<BlockSubs, String>() {
            @Override
            public void read(BlockSubs object, JsonParser parser, JsonNode node) throws IOException {
                object.price = parser.getValueAsString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void read(BlockSubs object, Parcel parcel) {
                object.price = parcel.readString();
                if (object.price != null) object.price = object.price.intern();
            }

            @Override
            public void write(BlockSubs object, Parcel parcel) {
                parcel.writeString(object.price);
            }

            @Override
            public void clone(BlockSubs to, BlockSubs from) {
                to.price = from.price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.BlockSubs.price";
            }
        });

        map.put("title", new JacksonJsoner.FieldInfo<BlockSubs, String>() {
            @Override
            public void read(BlockSubs object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(BlockSubs object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(BlockSubs object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(BlockSubs to, BlockSubs from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.BlockSubs.title";
            }
        });
    }
}
