/*
 * Maps each JSON property of a CollectionInfo onto its field. fill registers one handler per
 * property name; each handler reads its field from a JSON parser, reads or writes it on a Parcel,
 * and copies it from one instance to another. Each Parcel read calls the counterpart of its own
 * write: ints as ints, booleans as one byte, strings as strings, and arrays and objects through
 * Serializer. create and createArray give the empty instances the handlers fill. Every string
 * field is interned whenever it is read, and extendParams stores its runtime class name so that a
 * subclass can be rebuilt from a Parcel.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.MapContainer;
import ru.valvonex.models.content.Branding;
import ru.valvonex.models.content.CardlistContent;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.Image;

/**
 * The anonymous handlers hold no fields of their own, so the same map entries can serve any number
 * of CollectionInfo objects.
 */
public final class CollectionInfoObjectMap extends ObjectMap<String, IFieldInfo>
{
    /**
     * Ignores clazz and always returns a new CollectionInfo. Because T is erased, binding T to
     * another type fails with a ClassCastException only where the caller uses the result.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new CollectionInfo();
    }

    /**
     * Returns CollectionInfo[size] with every slot null. A size of 0 gives an empty array, and a
     * negative size throws NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new CollectionInfo[size];
    }

    /**
     * Keys are the property names spelled exactly as written here, while each handler's getName
     * reports the qualified field name instead. The raw Map lets handlers with different value
     * types share one map.
     */
    public void fill(Map map) {
        // Boolean fields use FieldInfoBoolean, int fields use FieldInfoInt, and every other field
        // uses FieldInfo with its value type as the second type argument.
        map.put("CanLoadElse", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.CanLoadElse = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                // Only a byte equal to 1 reads as true, and any other byte reads as false. write
                // emits only 1 or 0, so a value written by this handler comes back unchanged.
                object.CanLoadElse = in.readByte() == 1;
            }
            public void write(CollectionInfo object, Parcel out) {
                // Writes one byte per boolean, 1 for true and 0 for false, which the read above
                // turns back into the same value.
                out.writeByte(object.CanLoadElse ? (byte) 1 : (byte) 0);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.CanLoadElse = from.CanLoadElse;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.CanLoadElse";
            }
        });
        map.put("Category", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.Category = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.Category = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.Category);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.Category = from.Category;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.Category";
            }
        });
        map.put("Genres", new JacksonJsoner.FieldInfo<CollectionInfo, int[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.Genres = JacksonJsoner.readIntArray(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.Genres = Serializer.readIntArray(in);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeIntArray(out, object.Genres);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                // Arrays.copyOf gives the copy its own int array, so a later change to to.Genres
                // leaves from.Genres untouched. A null source stays null instead of failing on
                // .length.
                to.Genres = from.Genres == null? null : Arrays.copyOf(from.Genres, from.Genres.length);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.Genres";
            }
        });
        map.put("IsLoading", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.IsLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                // Uses the same one-byte encoding as CanLoadElse, so only 1 maps back to true.
                object.IsLoading = in.readByte() == 1;
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeByte(object.IsLoading ? (byte) 1 : (byte) 0);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.IsLoading = from.IsLoading;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.IsLoading";
            }
        });
        map.put("LastLoadedPage", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.LastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.LastLoadedPage = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.LastLoadedPage);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.LastLoadedPage = from.LastLoadedPage;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.LastLoadedPage";
            }
        });
        // LoadingPage and LastLoadedPage are separate ints, each read, written and copied on its
        // own. Nothing in this map keeps them consistent with each other or with IsLoading.
        map.put("LoadingPage", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.LoadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.LoadingPage = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.LoadingPage);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.LoadingPage = from.LoadingPage;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.LoadingPage";
            }
        });
        map.put("PageSize", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.PageSize = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.PageSize = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.PageSize);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.PageSize = from.PageSize;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.PageSize";
            }
        });
        map.put("PaidTypes", new JacksonJsoner.FieldInfo<CollectionInfo, ContentPaidType[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                // Reads the values through the enum-specific reader. content_paid_types below uses
                // the same reader, writer and clone for a separate field of the same type.
                object.PaidTypes = JacksonJsoner.readEnumArray(jp, ContentPaidType.class);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.PaidTypes = Serializer.readEnumArray(in, ContentPaidType.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeEnumArray(out, object.PaidTypes, ContentPaidType.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.PaidTypes = Copier.cloneArray(from.PaidTypes, ContentPaidType.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.PaidTypes";
            }
        });
        map.put("RowIndex", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.RowIndex = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.RowIndex = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.RowIndex);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.RowIndex = from.RowIndex;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.RowIndex";
            }
        });
        map.put("Scenario", new JacksonJsoner.FieldInfo<CollectionInfo, String>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                // Jackson's getValueAsString returns null for a JSON null and for tokens it cannot
                // render as text, such as an object or array. The null check keeps intern from
                // throwing on those.
                object.Scenario = jp.getValueAsString();
                // Interning makes equal scenario strings across many objects share one instance.
                if (object.Scenario != null) object.Scenario = object.Scenario.intern();
            }

            public void read(CollectionInfo object, Parcel in) {
                object.Scenario = in.readString();
                // The null check guards intern in case readString returns null. Interning here too
                // means a value restored from a Parcel is the same instance as an equal one read
                // from JSON.
                if (object.Scenario != null) object.Scenario = object.Scenario.intern();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeString(object.Scenario);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                // Strings are immutable, so copying the reference gives the copy a value that
                // cannot change under it.
                to.Scenario = from.Scenario;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.Scenario";
            }
        });
        map.put("Sort", new JacksonJsoner.FieldInfo<CollectionInfo, String>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.Sort = jp.getValueAsString();
                if (object.Sort != null) object.Sort = object.Sort.intern();
            }

            public void read(CollectionInfo object, Parcel in) {
                object.Sort = in.readString();
                if (object.Sort != null) object.Sort = object.Sort.intern();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeString(object.Sort);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.Sort = from.Sort;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.Sort";
            }
        });
        // The JSON key abstract is a Java keyword and cannot name a field, so the value is stored
        // in abstract_field. getName still reports the property as abstract.
        map.put("abstract", new JacksonJsoner.FieldInfo<CollectionInfo, String>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.abstract_field = jp.getValueAsString();
                if (object.abstract_field != null) object.abstract_field = object.abstract_field.intern();
            }

            public void read(CollectionInfo object, Parcel in) {
                object.abstract_field = in.readString();
                if (object.abstract_field != null) object.abstract_field = object.abstract_field.intern();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeString(object.abstract_field);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.abstract_field = from.abstract_field;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.abstract";
            }
        });
        map.put("background_color", new JacksonJsoner.FieldInfo<CollectionInfo, String>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.background_color = jp.getValueAsString();
                // The color is kept as the text received; no parsing or checking of its format
                // happens here.
                if (object.background_color != null) object.background_color = object.background_color.intern();
            }

            public void read(CollectionInfo object, Parcel in) {
                object.background_color = in.readString();
                if (object.background_color != null) object.background_color = object.background_color.intern();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeString(object.background_color);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.background_color = from.background_color;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.background_color";
            }
        });
        map.put("branding", new JacksonJsoner.FieldInfo<CollectionInfo, Branding[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                ArrayList<Branding> arrayList = JacksonJsoner.readArray(jp, node, Branding.class);
                // readArray collects the elements into a list first. Copying them into a Branding
                // array of exactly that size gives branding no empty slots. For example, three
                // JSON elements give a length-3 array.
                object.branding = arrayList.toArray(new Branding[arrayList.size()]);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.branding = Serializer.readArray(in, Branding.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeArray(out, object.branding, Branding.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.branding = Copier.cloneArray(from.branding, Branding.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.branding";
            }
        });
        map.put("catalog_count", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.catalog_count = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.catalog_count = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.catalog_count);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.catalog_count = from.catalog_count;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.catalog_count";
            }
        });
        map.put("content", new JacksonJsoner.FieldInfo<CollectionInfo, CardlistContent[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                ArrayList<CardlistContent> arrayList = JacksonJsoner.readArray(jp, node, CardlistContent.class);
                // Uses the same list-then-array step as branding, here with CardlistContent as the
                // element class.
                object.content = arrayList.toArray(new CardlistContent[arrayList.size()]);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.content = Serializer.readArray(in, CardlistContent.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeArray(out, object.content, CardlistContent.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.content = Copier.cloneArray(from.content, CardlistContent.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.content";
            }
        });
        map.put("content_paid_types", new JacksonJsoner.FieldInfo<CollectionInfo, ContentPaidType[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.content_paid_types = JacksonJsoner.readEnumArray(jp, ContentPaidType.class);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.content_paid_types = Serializer.readEnumArray(in, ContentPaidType.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeEnumArray(out, object.content_paid_types, ContentPaidType.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.content_paid_types = Copier.cloneArray(from.content_paid_types, ContentPaidType.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.content_paid_types";
            }
        });
        map.put("extendParams", new JacksonJsoner.FieldInfo<CollectionInfo, MapContainer>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                // JSON carries no class name, so this path always requests MapContainer.class.
                // Only the Parcel path can ask for the class name stored with the value.
                object.extendParams = JacksonJsoner.readObject(jp, node, MapContainer.class);
            }

            public void read(CollectionInfo object, Parcel in) {
                // write stores the class name before the body, so it must be read first to choose
                // the class used to decode the body.
                final String className = in.readString();
                Class clazz;
                try {
                    clazz = Class.forName(className);
                } catch (Exception ex) {
                    clazz = MapContainer.class;
                }
                object.extendParams = (MapContainer) Serializer.read(in, clazz);
            }
            public void write(CollectionInfo object, Parcel out) {
                // A null value still writes a class name, MapContainer, so the read side always
                // finds a name before the body. A non-null value writes its runtime class; for
                // example, a subclass instance writes the subclass name.
                final Class clazz = object.extendParams == null? MapContainer.class : object.extendParams.getClass();
                out.writeString(clazz.getName());
                Serializer.write(out, object.extendParams, clazz);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                // Passes the runtime class, as write does, so Copier receives the source's actual
                // type. A null source falls back to MapContainer as the class.
                final Class clazz = from.extendParams == null? MapContainer.class : from.extendParams.getClass();
                to.extendParams = Copier.cloneObject(from.extendParams, clazz);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.extendParams";
            }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.id = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.id);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.id = from.id;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.id";
            }
        });
        map.put("images", new JacksonJsoner.FieldInfo<CollectionInfo, Image[]>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                ArrayList<Image> arrayList = JacksonJsoner.readArray(jp, node, Image.class);
                object.images = arrayList.toArray(new Image[arrayList.size()]);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.images = Serializer.readArray(in, Image.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.writeArray(out, object.images, Image.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.images = Copier.cloneArray(from.images, Image.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.images";
            }
        });
        map.put("poster", new JacksonJsoner.FieldInfo<CollectionInfo, Image>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                // poster is a single Image rather than an array. Unlike extendParams, no class
                // name is stored, so the Parcel read and the clone name Image.class directly.
                object.poster = JacksonJsoner.readObject(jp, node, Image.class);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.poster = Serializer.read(in, Image.class);
            }
            public void write(CollectionInfo object, Parcel out) {
                Serializer.write(out, object.poster, Image.class);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.poster = Copier.cloneObject(from.poster, Image.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.poster";
            }
        });
        map.put("purchasable", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.purchasable = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                // Uses the same one-byte boolean encoding as CanLoadElse and IsLoading.
                object.purchasable = in.readByte() == 1;
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeByte(object.purchasable ? (byte) 1 : (byte) 0);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.purchasable = from.purchasable;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.purchasable";
            }
        });
        map.put("restrict", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.restrict = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CollectionInfo object, Parcel in) {
                object.restrict = in.readInt();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeInt(object.restrict);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.restrict = from.restrict;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.restrict";
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<CollectionInfo, String>() {
            public void read(CollectionInfo object, JsonParser jp, JsonNode node) throws IOException {
                object.title = jp.getValueAsString();
                // Like the other string fields, title is interned only when it is non-null.
                if (object.title != null) object.title = object.title.intern();
            }

            public void read(CollectionInfo object, Parcel in) {
                object.title = in.readString();
                if (object.title != null) object.title = object.title.intern();
            }
            public void write(CollectionInfo object, Parcel out) {
                out.writeString(object.title);
            }

            public void clone(CollectionInfo to, CollectionInfo from) {
                to.title = from.title;
            }

            public String getName() {
                return "ru.valvonex.models.content.CollectionInfo.title";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // Returns a fixed constant; nothing in this map computes it from the registered fields.
        return 1199208210;
    }
}
