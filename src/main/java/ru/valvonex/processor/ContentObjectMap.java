/*
 * Builds the table of per-field handlers that move Content records between JSON, a Parcel and
 * in-memory copies. fill stores one anonymous handler per JSON key into the caller's map. Each
 * handler does four jobs for one Content field: reads it from the current Jackson token, reads it
 * from a Parcel, writes it to a Parcel, and copies it from one Content to another. Each handler
 * also reports a qualified name. create and createArray supply the blank Content objects and
 * arrays that the handlers then fill field by field. Handlers keep no state of their own, and in
 * each one the Parcel read calls the counterpart of its write call: readByte for writeByte,
 * readInt for writeInt, Serializer.readArray for writeArray.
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
import ru.valvonex.models.Property;
import ru.valvonex.models.content.AdditionalDataInfo;
import ru.valvonex.models.content.Content;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ContentShield;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.ExtraProperties;
import ru.valvonex.models.content.Image;
import ru.valvonex.models.content.Rating;
import ru.valvonex.models.content.ReleaseInfo;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.promo.PromoImage;

/**
 * Keyed by the JSON field names that fill registers; each value handles one Content field. Field
 * names in Content do not always equal these keys.
 */
public final class ContentObjectMap extends ObjectMap<String, IFieldInfo> {
  /**
   * Returns the same fixed constant on every call. Nothing else in this class reads it, so
   * changing it changes only what this method reports and not how any handler behaves.
   */
  @Override
  public int getCurrentVersion() {
    return -1363835555;
  }

  /**
   * Ignores clazz and always builds a new, empty Content, the object the fill handlers then write
   * into. The (T) cast is unchecked, so the caller must ask for Content or one of its supertypes.
   * Any other type fails later with a ClassCastException where the result is used.
   */
  @Override
  public <T> T create(Class<T> clazz) {
    return (T) new Content();
  }

  /**
   * Allocates a Content array of the given length with every slot null. A length of 0 gives an
   * empty array, and a negative length throws NegativeArraySizeException. The runtime type is
   * Content[], so a caller whose T is not Content or a supertype gets a ClassCastException where
   * it stores the result.
   */
  @Override
  public <T> T[] createArray(int length) {
    return (T[]) new Content[length];
  }

  /**
   * Puts one handler per JSON key into the supplied raw Map. Map.put replaces any earlier value
   * under the same key, so calling fill twice on one map still leaves a single handler per key.
   * Each handler touches only its own Content field, so the order of these put calls does not
   * matter for lookups.
   */
  @Override
  public void fill(Map map) {
    // The JSON key and the Java field differ here: key 3d_available fills the tech_3d_available
    // field, so search by key, not by field name, when tracing this flag.
    map.put("3d_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // Takes the boolean from the parser's current token. This handler uses only the parser and
        // ignores the node argument, as all the scalar handlers in this map do.
        object.tech_3d_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        // Only a byte equal to 1 counts as true; 0 and any other byte, such as 2, read back as
        // false. That matches the 1/0 encoding written just below.
        object.tech_3d_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Writes one byte, 1 for true and 0 for false. The read above must stay a single readByte
        // to mirror it.
        parcel.writeByte(object.tech_3d_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        // A plain assignment is enough for a primitive boolean; to and from stay independent
        // afterwards.
        to.tech_3d_available = from.tech_3d_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.3d_available";
      }
    });
    // The _all variant is a separate boolean in its own field, tech_3d_available_all. It is read,
    // written and copied independently of 3d_available above, with the same 1/0 byte encoding.
    map.put("3d_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_3d_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_3d_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_3d_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_3d_available_all = from.tech_3d_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.3d_available_all";
      }
    });
    // Holds an array of nested AdditionalDataInfo objects. Each helper below receives
    // AdditionalDataInfo.class so it knows the element type to build, write or copy.
    map.put("additional_data", new JacksonJsoner.FieldInfo<Content, AdditionalDataInfo[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // readArray's result is converted by toArray, where the zero-length array only supplies
        // the element type. Three JSON elements give a new AdditionalDataInfo array of length 3,
        // and the node argument is passed on alongside the parser.
        object.additional_data = JacksonJsoner.readArray(parser, node, AdditionalDataInfo.class).toArray(new AdditionalDataInfo[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        // The class token tells Serializer which element type to build. It must name the same type
        // that write passes to writeArray, or the parcel round trip would not give back
        // AdditionalDataInfo objects.
        object.additional_data = Serializer.readArray(parcel, AdditionalDataInfo.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Paired with Serializer.readArray in the read above; change both together if the element
        // type changes.
        Serializer.writeArray(parcel, object.additional_data, AdditionalDataInfo.class);
      }
      @Override
      public void clone(Content to, Content from) {
        // Copier.cloneArray builds the array stored in to from from.additional_data with the same
        // element class. How deeply elements are copied is decided by Copier, not here.
        to.additional_data = Copier.cloneArray(from.additional_data, AdditionalDataInfo.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.additional_data";
      }
    });
    // An integer list kept as a primitive int array, so it goes through the int-array helpers
    // rather than the generic readArray.
    map.put("categories", new JacksonJsoner.FieldInfo<Content, int[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // readIntArray takes only the parser and no class token, because the element type is fixed
        // as int.
        object.categories = JacksonJsoner.readIntArray(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        // Must stay paired with Serializer.writeIntArray in write; the two calls together define
        // how this array sits in the parcel.
        object.categories = Serializer.readIntArray(parcel);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeIntArray(parcel, object.categories);
      }
      @Override
      public void clone(Content to, Content from) {
        // Arrays.copyOf gives to its own array, so later edits to one object's categories do not
        // show in the other. For from.categories = {4, 7} the copy is a fresh {4, 7}. The null
        // check keeps a null source null, since copyOf would throw NullPointerException on it.
        to.categories = from.categories == null ? null : Arrays.copyOf(from.categories, from.categories.length);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.categories";
      }
    });
    // Enum array of ContentPaidType constants. Each helper is given the enum class so it knows
    // which constants to produce or write.
    map.put("content_paid_types", new JacksonJsoner.FieldInfo<Content, ContentPaidType[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // readEnumArray works from the parser alone, like readIntArray, but still needs the enum
        // class to resolve elements.
        object.content_paid_types = JacksonJsoner.readEnumArray(parser, ContentPaidType.class);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Mirrors Serializer.readEnumArray in the read above; both must name ContentPaidType.
        Serializer.writeEnumArray(parcel, object.content_paid_types, ContentPaidType.class);
      }
      @Override
      public void clone(Content to, Content from) {
        // Copied through Copier.cloneArray like the object arrays, not with Arrays.copyOf. The
        // element class tells Copier which array type to create.
        to.content_paid_types = Copier.cloneArray(from.content_paid_types, ContentPaidType.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.content_paid_types";
      }
    });
    // Integer field read from JSON through tryParseInteger and stored in a primitive int, so the
    // field can never hold null.
    map.put("country", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.country = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        // Reads with readInt to match the writeInt in write; changing one side to another type
        // without the other would break the round trip.
        object.country = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.country);
      }
      @Override
      public void clone(Content to, Content from) {
        to.country = from.country;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.country";
      }
    });
    // Free text stored as a String and interned on both read paths, so equal texts loaded into
    // many Content objects share one String instance.
    map.put("description", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // getValueAsString returns the text of a JSON string and null for a JSON null. That is why
        // the next line checks for null before calling intern, which would otherwise throw
        // NullPointerException.
        object.description = parser.getValueAsString();
        if(object.description != null) object.description = object.description.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.description = parcel.readString();
        // The parcel path interns too, so a Content read from a parcel holds the same canonical
        // instances as one read from JSON.
        if(object.description != null) object.description = object.description.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // The String is written as is; interning on read does not change the text, only which
        // instance holds it.
        parcel.writeString(object.description);
      }
      @Override
      public void clone(Content to, Content from) {
        // The reference is shared rather than copied because a String cannot be modified. Both
        // objects then point at the same interned text.
        to.description = from.description;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.description";
      }
    });
    // A textual duration, kept apart from the integer duration_minutes entry below. The two fields
    // are filled independently, and nothing here keeps them consistent.
    map.put("duration", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.duration = parser.getValueAsString();
        if(object.duration != null) object.duration = object.duration.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.duration = parcel.readString();
        // Same null-guarded intern as on the JSON path, so both sources yield canonical strings.
        if(object.duration != null) object.duration = object.duration.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.duration);
      }
      @Override
      public void clone(Content to, Content from) {
        to.duration = from.duration;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.duration";
      }
    });
    // Integer counterpart of duration, read through tryParseInteger and written to the parcel as
    // one int.
    map.put("duration_minutes", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.duration_minutes = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.duration_minutes = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.duration_minutes);
      }
      @Override
      public void clone(Content to, Content from) {
        to.duration_minutes = from.duration_minutes;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.duration_minutes";
      }
    });
    // Key dv_available fills tech_dv_available. Like the other boolean flags, it travels in a
    // parcel as a single 1/0 byte, and only 1 reads back as true.
    map.put("dv_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_dv_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_dv_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_dv_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_dv_available = from.tech_dv_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.dv_available";
      }
    });
    // A separate _all flag stored in tech_dv_available_all and handled independently of
    // dv_available.
    map.put("dv_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_dv_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_dv_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_dv_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_dv_available_all = from.tech_dv_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.dv_available_all";
      }
    });
    // Integer count stored in a primitive int. Clone copies the value, not a reference.
    map.put("episode_count", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.episode_count = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.episode_count = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.episode_count);
      }
      @Override
      public void clone(Content to, Content from) {
        to.episode_count = from.episode_count;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.episode_count";
      }
    });
    // A single nested object rather than an array. readObject, Serializer.read and write, and
    // Copier.cloneObject each receive ExtraProperties.class to build, write or copy it.
    map.put("extra_properties", new JacksonJsoner.FieldInfo<Content, ExtraProperties>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // Unlike the scalar handlers, this one passes the node argument to the helper as well as
        // the parser.
        object.extra_properties = JacksonJsoner.readObject(parser, node, ExtraProperties.class);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.extra_properties = Serializer.read(parcel, ExtraProperties.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Paired with Serializer.read in the read above; both must name ExtraProperties.class.
        Serializer.write(parcel, object.extra_properties, ExtraProperties.class);
      }
      @Override
      public void clone(Content to, Content from) {
        // Copier.cloneObject produces the value stored in to. How deep that copy goes is decided
        // by Copier, not by this handler.
        to.extra_properties = Copier.cloneObject(from.extra_properties, ExtraProperties.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.extra_properties";
      }
    });
    // Boolean flag with the same JSON parse, 1/0 byte encoding and plain copy as the other boolean
    // entries.
    map.put("fake", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.fake = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.fake = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.fake ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.fake = from.fake;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.fake";
      }
    });
    // Key fullhd_available fills tech_full_hd_available, whose name adds an underscore the key
    // lacks. getName still reports the key form.
    map.put("fullhd_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_full_hd_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_full_hd_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_full_hd_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_full_hd_available = from.tech_full_hd_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.fullhd_available";
      }
    });
    // The _all variant, stored in tech_full_hd_available_all and handled independently of the flag
    // above.
    map.put("fullhd_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_full_hd_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_full_hd_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_full_hd_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_full_hd_available_all = from.tech_full_hd_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.fullhd_available_all";
      }
    });
    // A second int-array field, handled like categories: readIntArray from JSON, the Serializer
    // int-array pair for parcels, and a fresh array on clone.
    map.put("genres", new JacksonJsoner.FieldInfo<Content, int[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.genres = JacksonJsoner.readIntArray(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.genres = Serializer.readIntArray(parcel);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeIntArray(parcel, object.genres);
      }
      @Override
      public void clone(Content to, Content from) {
        // For from.genres = {12} the copy is a new one-element array {12}. An empty source gives a
        // new empty array, and a null source stays null.
        to.genres = from.genres == null ? null : Arrays.copyOf(from.genres, from.genres.length);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.genres";
      }
    });
    // Key has_5_1 fills tech_5_1_available. Because the key and field name differ, trace this flag
    // by its key.
    map.put("has_5_1", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_5_1_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_5_1_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_5_1_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_5_1_available = from.tech_5_1_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.has_5_1";
      }
    });
    // This flag and the has_creators and has_reviews entries below follow the plain boolean
    // pattern, and their fields have the same names as their keys.
    map.put("has_awards", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.has_awards = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.has_awards = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.has_awards ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.has_awards = from.has_awards;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.has_awards";
      }
    });
    map.put("has_creators", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.has_creators = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.has_creators = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.has_creators ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.has_creators = from.has_creators;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.has_creators";
      }
    });
    map.put("has_reviews", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.has_reviews = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.has_reviews = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.has_reviews ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.has_reviews = from.has_reviews;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.has_reviews";
      }
    });
    // Key hd_available fills tech_hd_available, with the same one-byte parcel encoding as the
    // other tech flags.
    map.put("hd_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hd_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hd_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hd_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hd_available = from.tech_hd_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hd_available";
      }
    });
    // The _all counterpart, stored in tech_hd_available_all and never derived from hd_available
    // here.
    map.put("hd_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hd_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hd_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hd_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hd_available_all = from.tech_hd_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hd_available_all";
      }
    });
    // Key hdr10_available fills tech_hdr_available, whose name drops the 10. The hdr10plus entries
    // further down have their own fields, so these are different flags.
    map.put("hdr10_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hdr_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hdr_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hdr_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hdr_available = from.tech_hdr_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hdr10_available";
      }
    });
    // The _all variant, stored in tech_hdr_available_all, again without the 10 in the field name.
    map.put("hdr10_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hdr_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hdr_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hdr_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hdr_available_all = from.tech_hdr_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hdr10_available_all";
      }
    });
    // Key and field both keep the hdr10plus spelling, apart from the tech_ prefix. This flag is
    // independent of the hdr10 flags above.
    map.put("hdr10plus_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hdr10plus_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hdr10plus_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hdr10plus_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hdr10plus_available = from.tech_hdr10plus_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hdr10plus_available";
      }
    });
    // Stored in tech_hdr10plus_available_all and handled separately from hdr10plus_available.
    map.put("hdr10plus_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_hdr10plus_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_hdr10plus_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_hdr10plus_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_hdr10plus_available_all = from.tech_hdr10plus_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hdr10plus_available_all";
      }
    });
    // Another String field, read, interned and written exactly like description.
    map.put("hru", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.hru = parser.getValueAsString();
        if(object.hru != null) object.hru = object.hru.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.hru = parcel.readString();
        if(object.hru != null) object.hru = object.hru.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.hru);
      }
      @Override
      public void clone(Content to, Content from) {
        to.hru = from.hru;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.hru";
      }
    });
    // Primitive int field. Clone copies its value, so the two objects never share it.
    map.put("id", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.id = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.id = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.id);
      }
      @Override
      public void clone(Content to, Content from) {
        to.id = from.id;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.id";
      }
    });
    // Float field parsed with tryParseFloat and stored as a primitive float.
    map.put("imdb_rating", new JacksonJsoner.FieldInfoFloat<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.imdb_rating = JacksonJsoner.tryParseFloat(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        // readFloat must stay paired with the writeFloat in write so the parcel round trip gives
        // back a float.
        object.imdb_rating = parcel.readFloat();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeFloat(object.imdb_rating);
      }
      @Override
      public void clone(Content to, Content from) {
        to.imdb_rating = from.imdb_rating;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.imdb_rating";
      }
    });
    // A release date held as text, not as a date type. It is interned like the other strings, and
    // no parsing or validation happens here.
    map.put("ivi_pseudo_release_date", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.ivi_pseudo_release_date = parser.getValueAsString();
        if(object.ivi_pseudo_release_date != null) object.ivi_pseudo_release_date = object.ivi_pseudo_release_date.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.ivi_pseudo_release_date = parcel.readString();
        if(object.ivi_pseudo_release_date != null) object.ivi_pseudo_release_date = object.ivi_pseudo_release_date.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.ivi_pseudo_release_date);
      }
      @Override
      public void clone(Content to, Content from) {
        to.ivi_pseudo_release_date = from.ivi_pseudo_release_date;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.ivi_pseudo_release_date";
      }
    });
    // A float score in its own field, unrelated to the nested Rating object stored under the
    // rating key.
    map.put("ivi_rating_10", new JacksonJsoner.FieldInfoFloat<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.ivi_rating_10 = JacksonJsoner.tryParseFloat(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.ivi_rating_10 = parcel.readFloat();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeFloat(object.ivi_rating_10);
      }
      @Override
      public void clone(Content to, Content from) {
        to.ivi_rating_10 = from.ivi_rating_10;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.ivi_rating_10";
      }
    });
    // A text release date, separate from the pseudo release date above and from the structured
    // ReleaseInfo object below. Nothing here cross-checks them.
    map.put("ivi_release_date", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.ivi_release_date = parser.getValueAsString();
        if(object.ivi_release_date != null) object.ivi_release_date = object.ivi_release_date.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.ivi_release_date = parcel.readString();
        if(object.ivi_release_date != null) object.ivi_release_date = object.ivi_release_date.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.ivi_release_date);
      }
      @Override
      public void clone(Content to, Content from) {
        to.ivi_release_date = from.ivi_release_date;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.ivi_release_date";
      }
    });
    // Structured release data as a nested ReleaseInfo object. It uses the same readObject,
    // Serializer.read and write, and Copier.cloneObject trio as extra_properties.
    map.put("ivi_release_info", new JacksonJsoner.FieldInfo<Content, ReleaseInfo>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.ivi_release_info = JacksonJsoner.readObject(parser, node, ReleaseInfo.class);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.ivi_release_info = Serializer.read(parcel, ReleaseInfo.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.write(parcel, object.ivi_release_info, ReleaseInfo.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.ivi_release_info = Copier.cloneObject(from.ivi_release_info, ReleaseInfo.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.ivi_release_info";
      }
    });
    // Integer kind code kept as a raw int. This handler attaches no meaning to particular values.
    map.put("kind", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.kind = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.kind = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.kind);
      }
      @Override
      public void clone(Content to, Content from) {
        to.kind = from.kind;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.kind";
      }
    });
    // Another float score, with the same tryParseFloat, readFloat and writeFloat handling as the
    // other float entries.
    map.put("kp_rating", new JacksonJsoner.FieldInfoFloat<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.kp_rating = JacksonJsoner.tryParseFloat(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.kp_rating = parcel.readFloat();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeFloat(object.kp_rating);
      }
      @Override
      public void clone(Content to, Content from) {
        to.kp_rating = from.kp_rating;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.kp_rating";
      }
    });
    // Array of DescriptorLocalization objects, handled by the generic array helpers with that
    // element class.
    map.put("localizations", new JacksonJsoner.FieldInfo<Content, DescriptorLocalization[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.localizations = JacksonJsoner.readArray(parser, node, DescriptorLocalization.class).toArray(new DescriptorLocalization[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.localizations = Serializer.readArray(parcel, DescriptorLocalization.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.localizations, DescriptorLocalization.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.localizations = Copier.cloneArray(from.localizations, DescriptorLocalization.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.localizations";
      }
    });
    // Key posters fills poster_originals, an Image array. preview and thumbs below use the same
    // element type in other fields, so each key fills only its own array.
    map.put("posters", new JacksonJsoner.FieldInfo<Content, Image[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        // toArray(new Image[0]) sizes the result to the elements read, so two JSON posters give an
        // Image array of length 2.
        object.poster_originals = JacksonJsoner.readArray(parser, node, Image.class).toArray(new Image[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.poster_originals = Serializer.readArray(parcel, Image.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Written from poster_originals; getName below still uses the key form posters.
        Serializer.writeArray(parcel, object.poster_originals, Image.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.poster_originals = Copier.cloneArray(from.poster_originals, Image.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.posters";
      }
    });
    // Plain boolean flag with a key that matches its field name.
    map.put("preorderable", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.preorderable = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.preorderable = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.preorderable ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.preorderable = from.preorderable;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.preorderable";
      }
    });
    // An Image array whose key matches its field name, unlike posters and thumbs.
    map.put("preview", new JacksonJsoner.FieldInfo<Content, Image[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.preview = JacksonJsoner.readArray(parser, node, Image.class).toArray(new Image[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.preview = Serializer.readArray(parcel, Image.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.preview, Image.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.preview = Copier.cloneArray(from.preview, Image.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.preview";
      }
    });
    // Array of PromoImage elements, a type from the promo package, using the usual array helpers.
    map.put("promo_images", new JacksonJsoner.FieldInfo<Content, PromoImage[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.promo_images = JacksonJsoner.readArray(parser, node, PromoImage.class).toArray(new PromoImage[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.promo_images = Serializer.readArray(parcel, PromoImage.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.promo_images, PromoImage.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.promo_images = Copier.cloneArray(from.promo_images, PromoImage.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.promo_images";
      }
    });
    // Array of Property objects from the models package, using the generic array helpers.
    map.put("properties", new JacksonJsoner.FieldInfo<Content, Property[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.properties = JacksonJsoner.readArray(parser, node, Property.class).toArray(new Property[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.properties = Serializer.readArray(parcel, Property.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.properties, Property.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.properties = Copier.cloneArray(from.properties, Property.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.properties";
      }
    });
    // Integer count read with tryParseInteger. This code never compares it with the seasons array
    // below.
    map.put("purchased_seasons_count", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.purchased_seasons_count = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.purchased_seasons_count = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.purchased_seasons_count);
      }
      @Override
      public void clone(Content to, Content from) {
        to.purchased_seasons_count = from.purchased_seasons_count;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.purchased_seasons_count";
      }
    });
    // Unlike the float scores, rating is a nested Rating object, so clone goes through
    // Copier.cloneObject rather than plain assignment.
    map.put("rating", new JacksonJsoner.FieldInfo<Content, Rating>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.rating = JacksonJsoner.readObject(parser, node, Rating.class);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.rating = Serializer.read(parcel, Rating.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        // Paired with Serializer.read in the read above; both must name Rating.class.
        Serializer.write(parcel, object.rating, Rating.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.rating = Copier.cloneObject(from.rating, Rating.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.rating";
      }
    });
    // Integer restriction value stored as read; no range check is applied here.
    map.put("restrict", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.restrict = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.restrict = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.restrict);
      }
      @Override
      public void clone(Content to, Content from) {
        to.restrict = from.restrict;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.restrict";
      }
    });
    // Array of SeasonExtraInfo objects. Its length need not match purchased_seasons_count or
    // episode_count, which are separate fields this code never compares.
    map.put("seasons", new JacksonJsoner.FieldInfo<Content, SeasonExtraInfo[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.seasons = JacksonJsoner.readArray(parser, node, SeasonExtraInfo.class).toArray(new SeasonExtraInfo[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.seasons = Serializer.readArray(parcel, SeasonExtraInfo.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.seasons, SeasonExtraInfo.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.seasons = Copier.cloneArray(from.seasons, SeasonExtraInfo.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.seasons";
      }
    });
    // Array of ContentShield objects, using the generic array helpers with that element class.
    map.put("shields", new JacksonJsoner.FieldInfo<Content, ContentShield[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.shields = JacksonJsoner.readArray(parser, node, ContentShield.class).toArray(new ContentShield[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.shields = Serializer.readArray(parcel, ContentShield.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.shields, ContentShield.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.shields = Copier.cloneArray(from.shields, ContentShield.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.shields";
      }
    });
    // Array of Subtitle objects; the same element class is passed to all three helpers.
    map.put("subtitles", new JacksonJsoner.FieldInfo<Content, Subtitle[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.subtitles = JacksonJsoner.readArray(parser, node, Subtitle.class).toArray(new Subtitle[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.subtitles = Serializer.readArray(parcel, Subtitle.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.subtitles, Subtitle.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.subtitles = Copier.cloneArray(from.subtitles, Subtitle.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.subtitles";
      }
    });
    // Another interned String field, handled like description and title.
    map.put("synopsis", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.synopsis = parser.getValueAsString();
        if(object.synopsis != null) object.synopsis = object.synopsis.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.synopsis = parcel.readString();
        if(object.synopsis != null) object.synopsis = object.synopsis.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.synopsis);
      }
      @Override
      public void clone(Content to, Content from) {
        to.synopsis = from.synopsis;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.synopsis";
      }
    });
    // Key thumbs fills thumb_originals, the same way posters fills poster_originals.
    map.put("thumbs", new JacksonJsoner.FieldInfo<Content, Image[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.thumb_originals = JacksonJsoner.readArray(parser, node, Image.class).toArray(new Image[0]);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.thumb_originals = Serializer.readArray(parcel, Image.class);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeArray(parcel, object.thumb_originals, Image.class);
      }
      @Override
      public void clone(Content to, Content from) {
        to.thumb_originals = Copier.cloneArray(from.thumb_originals, Image.class);
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.thumbs";
      }
    });
    // Interned String field. Clone shares the reference, since a String cannot be modified.
    map.put("title", new JacksonJsoner.FieldInfo<Content, String>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.title = parser.getValueAsString();
        if(object.title != null) object.title = object.title.intern();
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.title = parcel.readString();
        if(object.title != null) object.title = object.title.intern();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeString(object.title);
      }
      @Override
      public void clone(Content to, Content from) {
        to.title = from.title;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.title";
      }
    });
    // Key uhd_available fills tech_uhd_available, with the same 1/0 parcel encoding as the other
    // tech flags.
    map.put("uhd_available", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_uhd_available = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_uhd_available = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_uhd_available ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_uhd_available = from.tech_uhd_available;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.uhd_available";
      }
    });
    // The _all variant in tech_uhd_available_all, independent of uhd_available.
    map.put("uhd_available_all", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.tech_uhd_available_all = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.tech_uhd_available_all = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.tech_uhd_available_all ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.tech_uhd_available_all = from.tech_uhd_available_all;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.uhd_available_all";
      }
    });
    // Boolean flag stored under a field of the same name, using the one-byte parcel encoding.
    map.put("unavailable_on_current_subsite", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.unavailable_on_current_subsite = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.unavailable_on_current_subsite ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.unavailable_on_current_subsite = from.unavailable_on_current_subsite;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.unavailable_on_current_subsite";
      }
    });
    // Boolean flag. As with every flag here, a parcel byte other than 1 reads back as false.
    map.put("used_to_be_paid", new JacksonJsoner.FieldInfoBoolean<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.used_to_be_paid = JacksonJsoner.tryParseBoolean(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.used_to_be_paid = (parcel.readByte() == 1);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeByte(object.used_to_be_paid ? (byte) 1 : (byte) 0);
      }
      @Override
      public void clone(Content to, Content from) {
        to.used_to_be_paid = from.used_to_be_paid;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.used_to_be_paid";
      }
    });
    // A single year stored as an int. The years entry below holds a separate int array, and
    // neither is derived from the other here.
    map.put("year", new JacksonJsoner.FieldInfoInt<Content>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.year = JacksonJsoner.tryParseInteger(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.year = parcel.readInt();
      }
      @Override
      public void write(Content object, Parcel parcel) {
        parcel.writeInt(object.year);
      }
      @Override
      public void clone(Content to, Content from) {
        to.year = from.year;
      }
      @Override
      public String getName() {
        return "ru.valvonex.models.content.Content.year";
      }
    });
    // A third int-array field, handled like categories and genres.
    map.put("years", new JacksonJsoner.FieldInfo<Content, int[]>() {
      @Override
      public void read(Content object, JsonParser parser, JsonNode node) throws IOException {
        object.years = JacksonJsoner.readIntArray(parser);
      }
      @Override
      public void read(Content object, Parcel parcel) {
        object.years = Serializer.readIntArray(parcel);
      }
      @Override
      public void write(Content object, Parcel parcel) {
        Serializer.writeIntArray(parcel, object.years);
      }
      @Override
      public void clone(Content to, Content from) {
        // The null guard and Arrays.copyOf give to its own copy: a two-element source yields a new
        // two-element array with the same values, and a null source stays null.
        to.years = from.years == null ? null : Arrays.copyOf(from.years, from.years.length);
      }
      @Override
      public String getName() {
        // Like every entry here, the name is the class path plus the JSON key.
        return "ru.valvonex.models.content.Content.years";
      }
    });
  }
}
