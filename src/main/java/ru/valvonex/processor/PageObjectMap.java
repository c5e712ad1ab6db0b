/*
 * Describes how to create, read, write and copy Page objects field by field. The create and
 * createArray methods supply Page instances and arrays for a generic caller. The fill method puts
 * one FieldInfo per field into the caller's map, keyed by the field's name. Three fields are
 * arrays (background_images, blocks and tabs), and their elements are handled by JacksonJsoner,
 * Serializer and Copier given the element class. The groot_params field is a nested object handled
 * the same way, id and limit are ints, and title is an interned string.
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

/**
 * Holds no state: every method builds new objects or fills the map that is passed in.
 */
public final class PageObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * The clazz argument is not used, and the result is always a new Page.
     */
    @Override
    public <T> T create(final Class<T> clazz) {
        return (T) new ru.valvonex.models.Page();
    }

    /**
     * Every slot starts as null. A negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(final int size) {
        return (T[]) new ru.valvonex.models.Page[size];
    }

    /**
     * A fixed literal that is not derived from the entries registered in fill.
     */
    @Override
    public int getCurrentVersion() {
        return -260847726;
    }

    @Override
    public void fill(final Map map) {
        map.put("background_images", new JacksonJsoner.FieldInfo<ru.valvonex.models.Page, ru.valvonex.models.promo.PromoImage[]>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // Passing a zero-length array to toArray makes it allocate a PromoImage array of
                // exactly the right length. For example, three parsed images become a
                // PromoImage[3].
                object.background_images = JacksonJsoner.readArray(jp, node, ru.valvonex.models.promo.PromoImage.class).toArray(new ru.valvonex.models.promo.PromoImage[0]);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                // The Parcel path gets a typed array directly from Serializer.readArray, so no
                // toArray step is needed here.
                object.background_images = Serializer.readArray(parcel, ru.valvonex.models.promo.PromoImage.class);
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                // Paired with Serializer.readArray in the read above, using the same element
                // class, so the array survives a round trip through a Parcel.
                Serializer.writeArray(parcel, object.background_images, ru.valvonex.models.promo.PromoImage.class);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // Copier.cloneArray builds out's array from in's array using the element class,
                // instead of sharing the reference.
                out.background_images = Copier.cloneArray(in.background_images, ru.valvonex.models.promo.PromoImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.background_images";
            }
        });
        map.put("blocks", new JacksonJsoner.FieldInfo<ru.valvonex.models.Page, ru.valvonex.models.Block[]>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // Same array handling as background_images: each parsed Block lands in a Block
                // array sized to the parsed count.
                object.blocks = JacksonJsoner.readArray(jp, node, ru.valvonex.models.Block.class).toArray(new ru.valvonex.models.Block[0]);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                object.blocks = Serializer.readArray(parcel, ru.valvonex.models.Block.class);
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                Serializer.writeArray(parcel, object.blocks, ru.valvonex.models.Block.class);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // The copy comes from Copier.cloneArray, so out does not receive in's array
                // reference directly.
                out.blocks = Copier.cloneArray(in.blocks, ru.valvonex.models.Block.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.blocks";
            }
        });
        map.put("groot_params", new JacksonJsoner.FieldInfo<ru.valvonex.models.Page, ru.valvonex.models.GrootParams>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // The nested GrootParams is parsed by JacksonJsoner.readObject, which receives the
                // parser, the node and the target class.
                object.groot_params = JacksonJsoner.readObject(jp, node, ru.valvonex.models.GrootParams.class);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                // Must read what Serializer.write in the write below writes for GrootParams.
                object.groot_params = Serializer.read(parcel, ru.valvonex.models.GrootParams.class);
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                Serializer.write(parcel, object.groot_params, ru.valvonex.models.GrootParams.class);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // Copier.cloneObject supplies out's value instead of out taking in's reference.
                out.groot_params = Copier.cloneObject(in.groot_params, ru.valvonex.models.GrootParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.groot_params";
            }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.Page>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // JacksonJsoner.tryParseInteger turns the current token into the value that is
                // stored in the primitive id.
                object.id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                // readInt and the writeInt below form a pair, so an id of 42 written to a Parcel
                // reads back as 42.
                object.id = parcel.readInt();
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // A primitive copy: changing in.id later does not affect out.
                out.id = in.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.id";
            }
        });
        // Handled like id: parsed with tryParseInteger from JSON and stored as one int in a
        // Parcel.
        map.put("limit", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.Page>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                object.limit = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                object.limit = parcel.readInt();
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                parcel.writeInt(object.limit);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                out.limit = in.limit;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.limit";
            }
        });
        map.put("tabs", new JacksonJsoner.FieldInfo<ru.valvonex.models.Page, ru.valvonex.models.PageTab[]>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // Same array handling as blocks: the parsed PageTab elements are turned into a
                // PageTab array of matching length.
                object.tabs = JacksonJsoner.readArray(jp, node, ru.valvonex.models.PageTab.class).toArray(new ru.valvonex.models.PageTab[0]);
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                object.tabs = Serializer.readArray(parcel, ru.valvonex.models.PageTab.class);
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                Serializer.writeArray(parcel, object.tabs, ru.valvonex.models.PageTab.class);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // Copied through Copier.cloneArray with the PageTab class, like the other two
                // array fields.
                out.tabs = Copier.cloneArray(in.tabs, ru.valvonex.models.PageTab.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.tabs";
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.Page, String>() {

            @Override
            public void read(final ru.valvonex.models.Page object, final JsonParser jp, final JsonNode node) throws IOException {
                // getValueAsString gives the token's text, or null for a JSON null, object or
                // array. Non-null text is interned so that equal titles share one String.
                object.title = jp.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(final ru.valvonex.models.Page object, final Parcel parcel) {
                // The Parcel read interns in the same way as the JSON read, and readString is
                // paired with writeString below.
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(final ru.valvonex.models.Page object, final Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(final ru.valvonex.models.Page out, final ru.valvonex.models.Page in) {
                // Sharing the reference is enough because String is immutable.
                out.title = in.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Page.title";
            }
        });
    }

}
