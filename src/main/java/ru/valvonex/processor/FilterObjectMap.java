/*
 * Describes the Filter model to the mapping layer. create and createArray build Filter objects and
 * arrays, and fill registers one handler per field, keyed by its JSON name. Each handler reads its
 * field from the current JSON token, reads and writes it through a Parcel, copies it from one
 * Filter to another, and reports a class-qualified name. Fields of the same kind share patterns:
 * booleans travel as one byte, ints use readInt and writeInt, single strings are interned, int
 * arrays are copied with Arrays.copyOf, and enum arrays, string arrays and the boxed Integer go
 * through the Serializer and Copier helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.Filter;

public final class FilterObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Filter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Filter[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed value reported as this map's version, unlike the 0 returned by the maps that have
        // no fields.
        return 452211054;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The key is the JSON field name, while getName in the same handler returns the qualified
        // form ru.valvonex.models.content.Filter.allow_download.
        map.put("allow_download", new JacksonJsoner.FieldInfoBoolean<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseBoolean converts the current JSON token into the primitive boolean
                // field.
                object.allow_download = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                // Only a byte equal to 1 reads as true, so 0 or any other value such as 2 gives
                // false. This matches write, which emits only 1 or 0.
                object.allow_download = parcel.readByte() == 1;
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                // The boolean is packed into a single byte, 1 for true and 0 for false, which the
                // read above turns back into a boolean.
                parcel.writeByte((byte) (object.allow_download ? 1 : 0));
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Booleans are primitives, so assignment is the whole copy.
                to.allow_download = from.allow_download;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.allow_download";
            }
        });

        // category is a primitive int, so unlike localization it has no null state and always
        // takes exactly one int in the Parcel.
        map.put("category", new JacksonJsoner.FieldInfoInt<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON token goes through tryParseInteger, and the result is stored as the
                // int.
                object.category = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                // Reads one int, mirroring the single writeInt below. The read and the write of
                // each field must stay in the same format.
                object.category = parcel.readInt();
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                parcel.writeInt(object.category);
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.category = from.category;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.category";
            }
        });

        // country is an int array that may be null, as the check in clone shows, and it is handled
        // by the int-array helpers in both JSON and Parcel form.
        map.put("country", new JacksonJsoner.FieldInfo<Filter, int[]>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // readIntArray consumes the whole JSON array from the parser in one call.
                object.country = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.country = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                // Written with writeIntArray so that readIntArray above restores the same values.
                Serializer.writeIntArray(parcel, object.country);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Arrays.copyOf gives the target its own array, so a later change to one Filter's
                // country does not affect the other. For example, [1, 7] becomes a new length-2
                // array [1, 7], and a null source stays null.
                to.country = from.country == null ? null : Arrays.copyOf(from.country, from.country.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.country";
            }
        });

        // excluded_paid_types holds ContentPaidType enum values, and the enum class is passed to
        // every helper call that handles it.
        map.put("excluded_paid_types", new JacksonJsoner.FieldInfo<Filter, ContentPaidType[]>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.excluded_paid_types = JacksonJsoner.readEnumArray(parser, ContentPaidType.class);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                // Serializer.readEnumArray must read the same layout that writeEnumArray below
                // produces.
                object.excluded_paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                Serializer.writeEnumArray(parcel, object.excluded_paid_types, ContentPaidType.class);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Copier.cloneArray with the element class supplies the target array. paid_types
                // and languages use the same call shape.
                to.excluded_paid_types = Copier.cloneArray(from.excluded_paid_types, ContentPaidType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.excluded_paid_types";
            }
        });

        map.put("gender", new JacksonJsoner.FieldInfo<Filter, String>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.gender = parser.getValueAsString();
                // Interned so that Filters with the same gender share one String. The step is
                // skipped for null because intern would throw NullPointerException.
                if (object.gender != null) object.gender = object.gender.intern();
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.gender = parcel.readString();
                if (object.gender != null) object.gender = object.gender.intern();
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                parcel.writeString(object.gender);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Strings are immutable, so the reference can be shared.
                to.gender = from.gender;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.gender";
            }
        });

        // genre follows the same int-array pattern as country, including the null-safe copy in
        // clone.
        map.put("genre", new JacksonJsoner.FieldInfo<Filter, int[]>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.genre = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.genre = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.genre);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // The copy gets its own array: a null source gives null, and a length-0 source
                // gives a new empty array.
                to.genre = from.genre == null ? null : Arrays.copyOf(from.genre, from.genre.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.genre";
            }
        });

        // has_localization is a boolean flag separate from the nullable Integer field localization
        // below.
        map.put("has_localization", new JacksonJsoner.FieldInfoBoolean<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.has_localization = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                // Same byte rule as allow_download: only 1 reads as true.
                object.has_localization = parcel.readByte() == 1;
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                parcel.writeByte((byte) (object.has_localization ? 1 : 0));
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.has_localization = from.has_localization;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.has_localization";
            }
        });

        map.put("has_subtitles", new JacksonJsoner.FieldInfoBoolean<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed with tryParseBoolean, like the other flags.
                object.has_subtitles = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.has_subtitles = parcel.readByte() == 1;
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                // Written as 1 or 0 so that the comparison with 1 in the read recovers the value.
                parcel.writeByte((byte) (object.has_subtitles ? 1 : 0));
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.has_subtitles = from.has_subtitles;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.has_subtitles";
            }
        });

        // languages is a String array. Unlike the single string fields, its elements are not
        // interned on any read.
        map.put("languages", new JacksonJsoner.FieldInfo<Filter, String[]>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // readArray returns a collection of strings, and toArray with an empty String
                // array yields an array of exactly the right size; for example, ["a", "b"] gives
                // length 2.
                object.languages = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                // The Parcel form uses the dedicated string-array helpers rather than the generic
                // ones that take an element class.
                object.languages = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.languages);
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.languages = Copier.cloneArray(from.languages, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.languages";
            }
        });

        // localization is a boxed Integer, so it can hold null and goes through the generic object
        // helpers with Integer.class instead of the int path.
        map.put("localization", new JacksonJsoner.FieldInfo<Filter, Integer>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // readObject is given Integer.class to build the boxed value from the JSON token.
                object.localization = JacksonJsoner.readObject(parser, node, Integer.class);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.localization = Serializer.read(parcel, Integer.class);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                // Written through Serializer.write with the same class, so that Serializer.read
                // above can rebuild it.
                Serializer.write(parcel, object.localization, Integer.class);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Copied through Copier.cloneObject with the Integer class rather than by plain
                // assignment.
                to.localization = Copier.cloneObject(from.localization, Integer.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.localization";
            }
        });

        // paid_types uses the same ContentPaidType enum-array handling as excluded_paid_types.
        map.put("paid_types", new JacksonJsoner.FieldInfo<Filter, ContentPaidType[]>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.paid_types = JacksonJsoner.readEnumArray(parser, ContentPaidType.class);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                Serializer.writeEnumArray(parcel, object.paid_types, ContentPaidType.class);
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.paid_types = Copier.cloneArray(from.paid_types, ContentPaidType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.paid_types";
            }
        });

        // sort is a string field handled like gender: interned on both reads and shared on clone.
        map.put("sort", new JacksonJsoner.FieldInfo<Filter, String>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.sort = parser.getValueAsString();
                // The null check comes before intern, since a null sort cannot be interned.
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.sort = parcel.readString();
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                parcel.writeString(object.sort);
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.sort = from.sort;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.sort";
            }
        });

        // year_from and year_to are stored independently, and these handlers never compare the two
        // values.
        map.put("year_from", new JacksonJsoner.FieldInfoInt<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed with tryParseInteger into the primitive field.
                object.year_from = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.year_from = parcel.readInt();
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                parcel.writeInt(object.year_from);
            }

            @Override
            public void clone(Filter to, Filter from) {
                // Plain assignment is enough for a primitive.
                to.year_from = from.year_from;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Filter.year_from";
            }
        });

        map.put("year_to", new JacksonJsoner.FieldInfoInt<Filter>() {
            @Override
            public void read(Filter object, JsonParser parser, JsonNode node) throws IOException {
                object.year_to = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Filter object, Parcel parcel) {
                object.year_to = parcel.readInt();
            }

            @Override
            public void write(Filter object, Parcel parcel) {
                // One int in the Parcel, read back by readInt in the read above.
                parcel.writeInt(object.year_to);
            }

            @Override
            public void clone(Filter to, Filter from) {
                to.year_to = from.year_to;
            }

            @Override
            public String getName() {
                // The qualified name joins the Filter class and the field name, while the map key
                // is just year_to.
                return "ru.valvonex.models.content.Filter.year_to";
            }
        });
    }
}
