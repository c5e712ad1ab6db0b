/*
 * Maps ProductOptions, three arrays and one nested PriceRanges, between JSON, a Parcel and another
 * instance. fill registers one FieldInfo per JSON key. The array fields are read from JSON as a
 * list by JacksonJsoner.readArray and then turned into typed arrays. Each field is handed to
 * Serializer and Copier with its element or object class. pending_purchases and purchases share
 * the IviPurchase element type and make the same calls, differing only in their key and field.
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
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PriceRanges;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseOption;

public final class ProductOptionsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ProductOptions();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ProductOptions[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1071182897;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("pending_purchases", new JacksonJsoner.FieldInfo<ProductOptions, IviPurchase[]>() {
            @Override
            public void read(ProductOptions object, JsonParser parser, JsonNode node) throws IOException {
                // readArray gives back a list; toArray with a zero-length IviPurchase[] turns it
                // into an array of the right runtime type for the field.
                object.pending_purchases = JacksonJsoner.readArray(parser, node, IviPurchase.class).toArray(new IviPurchase[0]);
            }

            @Override
            public void read(ProductOptions object, Parcel parcel) {
                // The element class lets Serializer know which type to rebuild for each entry,
                // matching what writeArray is given in write.
                object.pending_purchases = Serializer.readArray(parcel, IviPurchase.class);
            }

            @Override
            public void write(ProductOptions object, Parcel parcel) {
                Serializer.writeArray(parcel, object.pending_purchases, IviPurchase.class);
            }

            @Override
            public void clone(ProductOptions to, ProductOptions from) {
                // The array goes through Copier.cloneArray with its element class instead of a
                // direct reference assignment.
                to.pending_purchases = Copier.cloneArray(from.pending_purchases, IviPurchase.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.ProductOptions.pending_purchases";
            }
        });

        // A single nested PriceRanges rather than an array, so readObject, read, write and
        // cloneObject are used instead of their array forms.
        map.put("price_ranges", new JacksonJsoner.FieldInfo<ProductOptions, PriceRanges>() {
            @Override
            public void read(ProductOptions object, JsonParser parser, JsonNode node) throws IOException {
                object.price_ranges = JacksonJsoner.readObject(parser, node, PriceRanges.class);
            }

            @Override
            public void read(ProductOptions object, Parcel parcel) {
                object.price_ranges = Serializer.read(parcel, PriceRanges.class);
            }

            @Override
            public void write(ProductOptions object, Parcel parcel) {
                Serializer.write(parcel, object.price_ranges, PriceRanges.class);
            }

            @Override
            public void clone(ProductOptions to, ProductOptions from) {
                to.price_ranges = Copier.cloneObject(from.price_ranges, PriceRanges.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.ProductOptions.price_ranges";
            }
        });

        // Same array pattern as pending_purchases, with PurchaseOption as the element type passed
        // to each helper.
        map.put("purchase_options", new JacksonJsoner.FieldInfo<ProductOptions, PurchaseOption[]>() {
            @Override
            public void read(ProductOptions object, JsonParser parser, JsonNode node) throws IOException {
                // As with the other array fields, the zero-length PurchaseOption[] gives the
                // resulting array its element type.
                object.purchase_options = JacksonJsoner.readArray(parser, node, PurchaseOption.class).toArray(new PurchaseOption[0]);
            }

            @Override
            public void read(ProductOptions object, Parcel parcel) {
                object.purchase_options = Serializer.readArray(parcel, PurchaseOption.class);
            }

            @Override
            public void write(ProductOptions object, Parcel parcel) {
                Serializer.writeArray(parcel, object.purchase_options, PurchaseOption.class);
            }

            @Override
            public void clone(ProductOptions to, ProductOptions from) {
                to.purchase_options = Copier.cloneArray(from.purchase_options, PurchaseOption.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.ProductOptions.purchase_options";
            }
        });

        // Same element type and calls as pending_purchases under a different key; the two keys
        // fill separate fields.
        map.put("purchases", new JacksonJsoner.FieldInfo<ProductOptions, IviPurchase[]>() {
            @Override
            public void read(ProductOptions object, JsonParser parser, JsonNode node) throws IOException {
                object.purchases = JacksonJsoner.readArray(parser, node, IviPurchase.class).toArray(new IviPurchase[0]);
            }

            @Override
            public void read(ProductOptions object, Parcel parcel) {
                object.purchases = Serializer.readArray(parcel, IviPurchase.class);
            }

            @Override
            public void write(ProductOptions object, Parcel parcel) {
                Serializer.writeArray(parcel, object.purchases, IviPurchase.class);
            }

            @Override
            public void clone(ProductOptions to, ProductOptions from) {
                to.purchases = Copier.cloneArray(from.purchases, IviPurchase.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.ProductOptions.purchases";
            }
        });
    }
}
