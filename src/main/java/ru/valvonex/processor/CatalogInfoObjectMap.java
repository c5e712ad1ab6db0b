/*
 * Registers, for the CatalogInfo model, one field handler per property; each handler can fill that
 * property from a Jackson parser, read it from and write it to a Parcel, copy it from one instance
 * to another, and report a qualified name. fill puts every handler into the caller's map under its
 * JSON key, so a caller that meets a key can look up the handler and drive the matching read,
 * write or clone. create and createArray supply blank CatalogInfo instances and arrays for those
 * handlers to work on. The handlers hold no fields and capture nothing, so all state lives in the
 * CatalogInfo objects passed to them.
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

/**
 * Specialises ObjectMap with String keys and IFieldInfo values. The class is final and declares no
 * fields, so any two instances register identical handlers.
 */
public final class CatalogInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public int getCurrentVersion() {
        // A literal, returned unchanged on every call; nothing in fill feeds into it, so adding,
        // removing or retyping a handler below does not alter it by itself.
        return -1745350264;
    }

    /**
     * The Class argument is not consulted: any call yields a new CatalogInfo. The cast is
     * unchecked, so the result can be used as T only when T is CatalogInfo or one of its
     * supertypes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> to) {return (T)new ru.valvonex.models.content.CatalogInfo();}

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] createArray(int length) {
        // Every slot starts as null, and a negative length throws NegativeArraySizeException. For
        // length 3 the caller gets three empty slots that it must fill itself, for example with
        // create.
        return (T[])new ru.valvonex.models.content.CatalogInfo[length];
    }

    @Override
    public void fill(final Map map) {
        // Boolean handler for the 3d_available key. The Java field is _3DAvailable, so a lookup
        // must use the key string, not the field name.
        final IFieldInfo available3dField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // The parameter named from is the target: the parsed value is stored into it. Only
                // the current token of jp is used; node is ignored by this handler.
                from._3DAvailable = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // The Parcel form is one byte, and only the byte 1 reads back as true. A byte of
                // 0, 2 or -1 all read as false, while the 1 or 0 that write produces round-trips
                // exactly.
                to._3DAvailable = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // This must stay a single byte, matching the read above; if one side changed
                // width, that read and any later read from the same Parcel would start at the
                // wrong position.
                dest.writeByte((byte)(from._3DAvailable ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Primitive assignment, so the two instances share nothing for this field after
                // the copy.
                to._3DAvailable = from._3DAvailable;
            }

            @Override
            public String getName() {
                // The qualified name ends in the JSON key 3d_available rather than the Java field
                // name, the same spelling as the map key below.
                return "ru.valvonex.models.content.CatalogInfo.3d_available";
            }
        };
        map.put("3d_available", available3dField);
        // Int handler for age; the Parcel form is a single readInt/writeInt pair, and the JSON
        // form is parsed by tryParseInteger from the current token.
        final IFieldInfo ageField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.age = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Must pair with writeInt in write; reading with any other width would shift every
                // value that follows on the same Parcel.
                to.age = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeInt(from.age);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Plain int copy; no boxing takes place, so a missing value cannot reach this
                // field as null.
                to.age = from.age;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.age";
            }
        };
        map.put("age", ageField);
        // Boolean handler for allowDownload, using the same one-byte Parcel form as 3d_available:
        // 1 for true and 0 for false.
        final IFieldInfo allowDownloadField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.allowDownload = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // A stored value of 1 gives true; anything else, including a byte left over from a
                // misaligned read, gives false.
                to.allowDownload = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeByte((byte)(from.allowDownload ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.allowDownload = from.allowDownload;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.allowDownload";
            }
        };
        map.put("allowDownload", allowDownloadField);
        // Boolean handler for allowLocalization; key, field name and qualified name share one
        // spelling here.
        final IFieldInfo allowLocalizationField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.allowLocalization = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Same decoding rule as the other flags: only 1 is true.
                to.allowLocalization = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeByte((byte)(from.allowLocalization ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.allowLocalization = from.allowLocalization;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.allowLocalization";
            }
        };
        map.put("allowLocalization", allowLocalizationField);
        // Boolean handler for allowSubtitles, with the standard one-byte Parcel form.
        final IFieldInfo allowSubtitlesField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.allowSubtitles = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.allowSubtitles = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Writes 1 for true and 0 for false, the only two values the read above is built
                // to decode.
                dest.writeByte((byte)(from.allowSubtitles ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.allowSubtitles = from.allowSubtitles;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.allowSubtitles";
            }
        };
        map.put("allowSubtitles", allowSubtitlesField);
        // Boolean handler for canLoadingElse; it follows the same pattern as the other flags.
        final IFieldInfo canLoadingElseField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.canLoadingElse = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // The 1/0 byte here must match the == 1 test in the Parcel read above.
                dest.writeByte((byte)(from.canLoadingElse ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.canLoadingElse = from.canLoadingElse;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.canLoadingElse";
            }
        };
        map.put("canLoadingElse", canLoadingElseField);
        // Enum handler for catalogType, typed with CatalogType. The JSON form is text resolved to
        // a constant; the Parcel form is handled by Serializer's enum pair.
        final IFieldInfo catalogTypeField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, ru.valvonex.models.content.CatalogType>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // The token is taken as a string and handed to readEnum together with the enum
                // class. For a JSON null, getValueAsString yields null, which is what readEnum
                // then receives.
                from.catalogType = JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.content.CatalogType.class);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Reads with the same enum class that write relies on; readEnum and writeEnum must
                // stay a matched pair so one enum value is consumed per write.
                to.catalogType = Serializer.readEnum(in, ru.valvonex.models.content.CatalogType.class);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.writeEnum(dest, from.catalogType);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Enum constants are single shared instances, so copying the reference is a full
                // copy.
                to.catalogType = from.catalogType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.catalogType";
            }
        };
        map.put("catalogType", catalogTypeField);
        // Int handler for category, stored and copied as a plain int.
        final IFieldInfo categoryField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.category = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.category = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt in the read above; both must change together.
                dest.writeInt(from.category);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.category = from.category;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.category";
            }
        };
        map.put("category", categoryField);
        // Int array handler for countries. JSON arrays go through readIntArray, and the Parcel
        // form through Serializer's int array pair.
        final IFieldInfo countriesField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, int[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // The whole array token is consumed here; the resulting array, or null, replaces
                // any previous countries array outright.
                from.countries = JacksonJsoner.readIntArray(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // readIntArray must mirror writeIntArray below, including however that pair
                // encodes a null array.
                to.countries = Serializer.readIntArray(in);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.writeIntArray(dest, from.countries);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Copies rather than shares the array. For from.countries = {7, 12}, to receives a
                // new {7, 12}; setting to.countries[0] = 3 afterwards leaves the source at {7,
                // 12}. A null source gives null and never reaches .length.
                to.countries = from.countries == null ? null : Arrays.copyOf(from.countries, from.countries.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.countries";
            }
        };
        map.put("countries", countriesField);
        // Int handler for countryId, a single int distinct from the countries array above.
        final IFieldInfo countryIdField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.countryId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.countryId = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt; widening one side alone would break every read after it on
                // the same Parcel.
                dest.writeInt(from.countryId);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.countryId = from.countryId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.countryId";
            }
        };
        map.put("countryId", countryIdField);
        // Int handler for endYear, stored as a plain int.
        final IFieldInfo endYearField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.endYear = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.endYear = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Mirrors readInt in the read above.
                dest.writeInt(from.endYear);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.endYear = from.endYear;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.endYear";
            }
        };
        map.put("endYear", endYearField);
        // Object handler for filterLanguage, typed with FilterLanguage. It is the only handler in
        // fill that passes node on to its reader.
        final IFieldInfo filterLanguageField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, ru.valvonex.models.filter.FilterLanguage>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // readObject receives both the parser and node, plus the target class; the other
                // handlers read only from jp.
                from.filterLanguage = JacksonJsoner.readObject(jp, node, ru.valvonex.models.filter.FilterLanguage.class);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Serializer.read and Serializer.write both take FilterLanguage.class, so the two
                // calls must name the same class for the nested value to round-trip.
                to.filterLanguage = Serializer.read(in, ru.valvonex.models.filter.FilterLanguage.class);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.write(dest, from.filterLanguage, ru.valvonex.models.filter.FilterLanguage.class);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Delegates to Copier.cloneObject with the class instead of assigning the
                // reference as the enum and string handlers do.
                to.filterLanguage = Copier.cloneObject(from.filterLanguage, ru.valvonex.models.filter.FilterLanguage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.filterLanguage";
            }
        };
        map.put("filterLanguage", filterLanguageField);
        // String handler for fullTitle. Both read paths intern the value, and write and clone pass
        // the reference through unchanged.
        final IFieldInfo fullTitleField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, java.lang.String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // getValueAsString returns null for a JSON null token; the next line skips
                // interning in that case.
                from.fullTitle = jp.getValueAsString();
                // Interning makes equal titles share one String instance from the JVM pool. Two
                // catalogs parsed with the title "Drama" then hold the same object, so == holds
                // between them.
                if (from.fullTitle != null) from.fullTitle = from.fullTitle.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Guarded like the JSON path, so a null that comes back from the Parcel is kept as
                // null.
                to.fullTitle = in.readString();
                if (to.fullTitle != null) to.fullTitle = to.fullTitle.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeString(from.fullTitle);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Strings are immutable, so sharing the reference is as good as a copy.
                to.fullTitle = from.fullTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.fullTitle";
            }
        };
        map.put("fullTitle", fullTitleField);
        // Int handler for gender, read and written with the same readInt/writeInt pair as the
        // other ints.
        final IFieldInfo genderField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.gender = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.gender = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.gender);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.gender = from.gender;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.gender";
            }
        };
        map.put("gender", genderField);
        // Int array handler for genres, built like countries: parsed whole from JSON and copied on
        // clone.
        final IFieldInfo genresField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, int[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.genres = JacksonJsoner.readIntArray(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.genres = Serializer.readIntArray(in);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.writeIntArray(dest, from.genres);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // The copy keeps the source length. An empty source {} gives a new empty array,
                // not null, and a null source gives null.
                to.genres = from.genres == null ? null : Arrays.copyOf(from.genres, from.genres.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.genres";
            }
        };
        map.put("genres", genresField);
        // Boolean handler registered under has_5_1, while the Java field is _5_1Available; the
        // key, not the field name, is what the map and getName use.
        final IFieldInfo has51Field = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from._5_1Available = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Only the byte 1 sets _5_1Available to true.
                to._5_1Available = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeByte((byte)(from._5_1Available ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to._5_1Available = from._5_1Available;
            }

            @Override
            public String getName() {
                // The qualified name carries the JSON key has_5_1, not the Java field name.
                return "ru.valvonex.models.content.CatalogInfo.has_5_1";
            }
        };
        map.put("has_5_1", has51Field);
        // Unlike the neighbouring availability flags, hdAvailable is an int handler. Its Parcel
        // form is readInt/writeInt rather than one byte, so moving it to FieldInfoBoolean would
        // change both the Java type and the Parcel layout.
        final IFieldInfo hdAvailableField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // Parsed with tryParseInteger, so the JSON side is read as a number and not as
                // true or false.
                from.hdAvailable = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.hdAvailable = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeInt(from.hdAvailable);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.hdAvailable = from.hdAvailable;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.hdAvailable";
            }
        };
        map.put("hdAvailable", hdAvailableField);
        // Boolean handler for hdr10Available, using the one-byte form.
        final IFieldInfo hdr10AvailableField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.hdr10Available = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.hdr10Available = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // 1 for true and 0 for false, matching the == 1 check in the read above.
                dest.writeByte((byte)(from.hdr10Available ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.hdr10Available = from.hdr10Available;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.hdr10Available";
            }
        };
        map.put("hdr10Available", hdr10AvailableField);
        // Boolean handler for isLoading. It is registered like any other field, so it takes part
        // in JSON reads, Parcel round-trips and clones.
        final IFieldInfo isLoadingField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.isLoading = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Same one-byte encoding as the other flags.
                dest.writeByte((byte)(from.isLoading ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.isLoading = from.isLoading;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isLoading";
            }
        };
        map.put("isLoading", isLoadingField);
        // Boolean handler for isOpenFromUrlScheme, following the standard flag pattern.
        final IFieldInfo isOpenFromUrlSchemeField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.isOpenFromUrlScheme = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Any byte other than 1 reads as false.
                to.isOpenFromUrlScheme = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeByte((byte)(from.isOpenFromUrlScheme ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.isOpenFromUrlScheme = from.isOpenFromUrlScheme;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isOpenFromUrlScheme";
            }
        };
        map.put("isOpenFromUrlScheme", isOpenFromUrlSchemeField);
        // Boolean handler for isRecommendation.
        final IFieldInfo isRecommendationField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.isRecommendation = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.isRecommendation = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Writes 1 or 0; the read above treats only 1 as true.
                dest.writeByte((byte)(from.isRecommendation ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.isRecommendation = from.isRecommendation;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isRecommendation";
            }
        };
        map.put("isRecommendation", isRecommendationField);
        // Int array handler for languages, built like countries and genres.
        final IFieldInfo languagesField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, int[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.languages = JacksonJsoner.readIntArray(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.languages = Serializer.readIntArray(in);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.writeIntArray(dest, from.languages);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Copied so that later edits to one catalog's languages cannot show up in the
                // other. For {1, 2, 3} the target gets its own {1, 2, 3}.
                to.languages = from.languages == null ? null : Arrays.copyOf(from.languages, from.languages.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.languages";
            }
        };
        map.put("languages", languagesField);
        // Int handler for lastLoadedPage; it is copied on clone and carried through the Parcel
        // like the other int fields.
        final IFieldInfo lastLoadedPageField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.lastLoadedPage = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.lastLoadedPage);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.lastLoadedPage = from.lastLoadedPage;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.lastLoadedPage";
            }
        };
        map.put("lastLoadedPage", lastLoadedPageField);
        // Int handler for loadingPage, kept separate from lastLoadedPage with its own key, so the
        // two never overwrite each other.
        final IFieldInfo loadingPageField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.loadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.loadingPage = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.loadingPage);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.loadingPage = from.loadingPage;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.loadingPage";
            }
        };
        map.put("loadingPage", loadingPageField);
        // Int handler registered under localizationID, spelled with a capital ID; the key, the
        // field name and the qualified name all use that exact spelling.
        final IFieldInfo localizationIDField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.localizationID = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.localizationID = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.localizationID);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.localizationID = from.localizationID;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.localizationID";
            }
        };
        map.put("localizationID", localizationIDField);
        // Int handler for metaGenre, a single int separate from the genres array.
        final IFieldInfo metaGenreField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.metaGenre = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.metaGenre = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.metaGenre);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.metaGenre = from.metaGenre;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.metaGenre";
            }
        };
        map.put("metaGenre", metaGenreField);
        // Int handler for pageSize, stored and copied as a plain int.
        final IFieldInfo pageSizeField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.pageSize = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.pageSize = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.pageSize);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.pageSize = from.pageSize;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.pageSize";
            }
        };
        map.put("pageSize", pageSizeField);
        // Enum array handler for paidTypes, typed with ContentPaidType[]. Each of its reader,
        // writer and cloner is given the element class.
        final IFieldInfo paidTypesField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, ru.valvonex.models.content.ContentPaidType[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                // readEnumArray takes the parser and the element class and consumes the whole
                // array token in one call.
                from.paidTypes = JacksonJsoner.readEnumArray(jp, ru.valvonex.models.content.ContentPaidType.class);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                // Must mirror writeEnumArray below; both name ContentPaidType.class so elements
                // decode to the same enum they were written from.
                to.paidTypes = Serializer.readEnumArray(in, ru.valvonex.models.content.ContentPaidType.class);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                Serializer.writeEnumArray(dest, from.paidTypes, ru.valvonex.models.content.ContentPaidType.class);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Delegates to Copier.cloneArray with the element class rather than assigning the
                // reference, unlike the plain enum handler for catalogType.
                to.paidTypes = Copier.cloneArray(from.paidTypes, ru.valvonex.models.content.ContentPaidType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.paidTypes";
            }
        };
        map.put("paidTypes", paidTypesField);
        // Int handler for propertyId, using the standard readInt/writeInt pair.
        final IFieldInfo propertyIdField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.propertyId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.propertyId = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.propertyId);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.propertyId = from.propertyId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.propertyId";
            }
        };
        map.put("propertyId", propertyIdField);
        // Boolean handler for showSort, in the one-byte form.
        final IFieldInfo showSortField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.showSort = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.showSort = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // 1 for true and 0 for false.
                dest.writeByte((byte)(from.showSort ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.showSort = from.showSort;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.showSort";
            }
        };
        map.put("showSort", showSortField);
        // String handler for sort, interned on both read paths like fullTitle.
        final IFieldInfo sortField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, java.lang.String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.sort = jp.getValueAsString();
                // Interning pays off when many catalogs carry the same sort value, since they then
                // share a single String.
                if (from.sort != null) from.sort = from.sort.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.sort = in.readString();
                // Null is kept as null and never interned.
                if (to.sort != null) to.sort = to.sort.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeString(from.sort);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.sort = from.sort;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.sort";
            }
        };
        map.put("sort", sortField);
        // String handler for sortIviRatingModel, built like sort and interned on read.
        final IFieldInfo sortIviRatingModelField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, java.lang.String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.sortIviRatingModel = jp.getValueAsString();
                // Null-guarded intern: a JSON null leaves the field null.
                if (from.sortIviRatingModel != null) from.sortIviRatingModel = from.sortIviRatingModel.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.sortIviRatingModel = in.readString();
                // Same guard on the Parcel path.
                if (to.sortIviRatingModel != null) to.sortIviRatingModel = to.sortIviRatingModel.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeString(from.sortIviRatingModel);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.sortIviRatingModel = from.sortIviRatingModel;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.sortIviRatingModel";
            }
        };
        map.put("sortIviRatingModel", sortIviRatingModelField);
        // String handler for sortIviRatingPart, the same shape as sortIviRatingModel but under its
        // own key.
        final IFieldInfo sortIviRatingPartField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, java.lang.String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.sortIviRatingPart = jp.getValueAsString();
                // Null-guarded intern.
                if (from.sortIviRatingPart != null) from.sortIviRatingPart = from.sortIviRatingPart.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.sortIviRatingPart = in.readString();
                // Same guard on the Parcel path.
                if (to.sortIviRatingPart != null) to.sortIviRatingPart = to.sortIviRatingPart.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeString(from.sortIviRatingPart);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.sortIviRatingPart = from.sortIviRatingPart;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.sortIviRatingPart";
            }
        };
        map.put("sortIviRatingPart", sortIviRatingPartField);
        // Int handler for startYear, the counterpart field to endYear with its own key.
        final IFieldInfo startYearField = new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.startYear = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.startYear = in.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Paired with readInt above.
                dest.writeInt(from.startYear);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.startYear = from.startYear;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.startYear";
            }
        };
        map.put("startYear", startYearField);
        // String handler for title, separate from fullTitle and interned the same way.
        final IFieldInfo titleField = new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, java.lang.String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.title = jp.getValueAsString();
                // Repeated titles collapse to one pooled instance; null is left untouched.
                if (from.title != null) from.title = from.title.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.title = in.readString();
                // Same null guard and intern on the Parcel path.
                if (to.title != null) to.title = to.title.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                dest.writeString(from.title);
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                // Reference copy, enough for an immutable String.
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.title";
            }
        };
        map.put("title", titleField);
        // Boolean handler for uhdAvailable. Unlike hdAvailable it is a true flag, stored in one
        // byte.
        final IFieldInfo uhdAvailableField = new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo from, final JsonParser jp, final JsonNode node)
                    throws IOException {
                from.uhdAvailable = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo to, final Parcel in) {
                to.uhdAvailable = (in.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo from, final Parcel dest) {
                // Writes 1 or 0; the read above treats only 1 as true.
                dest.writeByte((byte)(from.uhdAvailable ? 1 : 0));
            }

            @Override
            public void clone(final ru.valvonex.models.content.CatalogInfo to, final ru.valvonex.models.content.CatalogInfo from) {
                to.uhdAvailable = from.uhdAvailable;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.uhdAvailable";
            }
        };
        // The last registration; after it the map holds one handler for each of the keys put in
        // fill, and any earlier values under those keys have been replaced.
        map.put("uhdAvailable", uhdAvailableField);
    }
}
