/*
 * Maps the five fields of DynamicFilter, each under its JSON key, to handlers that read the field
 * from JSON, read and write it in a Parcel, copy it between two instances and report its qualified
 * name. fill puts one anonymous handler per key into the caller's map. The two int arrays are
 * copied element by element on clone, the languages array goes through Copier, and the two years
 * are plain int copies.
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
import ru.valvonex.models.filter.DynamicFilter;
import ru.valvonex.models.filter.FilterLanguage;

public final class DynamicFilterObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new DynamicFilter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new DynamicFilter[size];
    }

    /**
     * This is a fixed constant, not 0. Nothing here derives it from the field list, so it does not
     * change by itself when a field is added.
     */
    @Override
    public int getCurrentVersion() {
        return 3278656;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Keys are the JSON names, so "countries" finds this handler. A second put under the same
        // key would replace it.
        map.put("countries", new JacksonJsoner.FieldInfo<DynamicFilter, int[]>() {
            @Override
            public void read(DynamicFilter object, JsonParser parser, JsonNode node) throws IOException {
                // Reads the whole int array at the parser's current position; the node argument is
                // not used for this field.
                object.countries = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(DynamicFilter object, Parcel parcel) {
                object.countries = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(DynamicFilter object, Parcel parcel) {
                // Write and read use the matching Serializer int-array pair, and the two must stay
                // in step for a Parcel round trip.
                Serializer.writeIntArray(parcel, object.countries);
            }

            @Override
            public void clone(DynamicFilter to, DynamicFilter from) {
                // Copies into a fresh array, so later edits to one filter's countries never show
                // in the other. Null stays null, and an empty array copies to a new empty array.
                to.countries = from.countries == null ? null : Arrays.copyOf(from.countries, from.countries.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.DynamicFilter.countries";
            }
        });

        map.put("genres", new JacksonJsoner.FieldInfo<DynamicFilter, int[]>() {
            @Override
            public void read(DynamicFilter object, JsonParser parser, JsonNode node) throws IOException {
                object.genres = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(DynamicFilter object, Parcel parcel) {
                object.genres = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(DynamicFilter object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.genres);
            }

            @Override
            public void clone(DynamicFilter to, DynamicFilter from) {
                to.genres = from.genres == null ? null : Arrays.copyOf(from.genres, from.genres.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.DynamicFilter.genres";
            }
        });

        map.put("languages", new JacksonJsoner.FieldInfo<DynamicFilter, FilterLanguage[]>() {
            @Override
            public void read(DynamicFilter object, JsonParser parser, JsonNode node) throws IOException {
                // readArray yields a collection that toArray turns into FilterLanguage[]. The
                // zero-length argument lets toArray allocate one of the right size, so three
                // parsed languages give a length-3 array.
                object.languages = JacksonJsoner.readArray(parser, node, FilterLanguage.class).toArray(new FilterLanguage[0]);
            }

            @Override
            public void read(DynamicFilter object, Parcel parcel) {
                object.languages = Serializer.readArray(parcel, FilterLanguage.class);
            }

            @Override
            public void write(DynamicFilter object, Parcel parcel) {
                Serializer.writeArray(parcel, object.languages, FilterLanguage.class);
            }

            @Override
            public void clone(DynamicFilter to, DynamicFilter from) {
                // Unlike the int arrays, the copy is left to Copier.cloneArray with the element
                // class, so how deeply each FilterLanguage is copied depends on that helper.
                to.languages = Copier.cloneArray(from.languages, FilterLanguage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.DynamicFilter.languages";
            }
        });

        map.put("year_from", new JacksonJsoner.FieldInfoInt<DynamicFilter>() {
            @Override
            public void read(DynamicFilter object, JsonParser parser, JsonNode node) throws IOException {
                // The field is a primitive int and can never hold null. Whatever tryParseInteger
                // returns for this token becomes the year.
                object.year_from = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DynamicFilter object, Parcel parcel) {
                // Read and written as a single int with Parcel's own methods, without the
                // Serializer step the array fields use.
                object.year_from = parcel.readInt();
            }

            @Override
            public void write(DynamicFilter object, Parcel parcel) {
                parcel.writeInt(object.year_from);
            }

            @Override
            public void clone(DynamicFilter to, DynamicFilter from) {
                to.year_from = from.year_from;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.DynamicFilter.year_from";
            }
        });

        map.put("year_to", new JacksonJsoner.FieldInfoInt<DynamicFilter>() {
            @Override
            public void read(DynamicFilter object, JsonParser parser, JsonNode node) throws IOException {
                // Parsed the same way as year_from and independently of it.
                object.year_to = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DynamicFilter object, Parcel parcel) {
                object.year_to = parcel.readInt();
            }

            @Override
            public void write(DynamicFilter object, Parcel parcel) {
                parcel.writeInt(object.year_to);
            }

            @Override
            public void clone(DynamicFilter to, DynamicFilter from) {
                to.year_to = from.year_to;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.filter.DynamicFilter.year_to";
            }
        });
    }
}
