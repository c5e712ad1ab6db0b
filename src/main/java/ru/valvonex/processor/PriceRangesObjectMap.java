/*
 * Maps PriceRanges, whose three properties are an int discount and two nested Price values. fill
 * registers one FieldInfo per JSON key. The int field is copied by value on every path. The two
 * Price fields are handed to JacksonJsoner.readObject, Serializer and Copier with Price.class so
 * those helpers know which type to build. The FieldInfo for price and the one for user_price make
 * the same calls, differing only in the field they touch.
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
import ru.valvonex.models.billing.Price;
import ru.valvonex.models.billing.PriceRanges;

public final class PriceRangesObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new PriceRanges();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PriceRanges[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1179649419;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // FieldInfoInt is used for this primitive int, so the value moves as an int with no
        // boxing. Parsing of the JSON token is delegated to JacksonJsoner.tryParseInteger.
        map.put("discount_on_cheapest_price", new JacksonJsoner.FieldInfoInt<PriceRanges>() {
            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode node) throws IOException {
                object.discount_on_cheapest_price = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                // readInt here and writeInt in write must stay matched so a written discount reads
                // back as the same value.
                object.discount_on_cheapest_price = parcel.readInt();
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                parcel.writeInt(object.discount_on_cheapest_price);
            }

            @Override
            public void clone(PriceRanges to, PriceRanges from) {
                // A plain int copy; the two objects share nothing afterwards.
                to.discount_on_cheapest_price = from.discount_on_cheapest_price;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.discount_on_cheapest_price";
            }
        });

        // The nested object is read as a whole Price; passing Price.class tells readObject,
        // Serializer and Copier which type they are handling.
        map.put("price", new JacksonJsoner.FieldInfo<PriceRanges, Price>() {
            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode node) throws IOException {
                object.price = JacksonJsoner.readObject(parser, node, Price.class);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                object.price = Serializer.read(parcel, Price.class);
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                Serializer.write(parcel, object.price, Price.class);
            }

            @Override
            public void clone(PriceRanges to, PriceRanges from) {
                // Unlike the int above, this field goes through Copier.cloneObject instead of a
                // direct reference assignment.
                to.price = Copier.cloneObject(from.price, Price.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.price";
            }
        });

        // Mirrors the price entry call for call, differing only in the user_price field it reads
        // and writes.
        map.put("user_price", new JacksonJsoner.FieldInfo<PriceRanges, Price>() {
            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode node) throws IOException {
                object.user_price = JacksonJsoner.readObject(parser, node, Price.class);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                object.user_price = Serializer.read(parcel, Price.class);
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                Serializer.write(parcel, object.user_price, Price.class);
            }

            @Override
            public void clone(PriceRanges to, PriceRanges from) {
                to.user_price = Copier.cloneObject(from.user_price, Price.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.user_price";
            }
        });
    }
}
