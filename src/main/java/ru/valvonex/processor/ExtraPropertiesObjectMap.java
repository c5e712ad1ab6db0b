/*
 * Maps ExtraProperties between JSON, a Parcel and a second instance, one field at a time. fill
 * registers twelve handlers, seven for String fields and five for boolean ones, each keyed by a
 * JSON name that here equals the Java field name. Every handler offers a Jackson read, a Parcel
 * read and write, the field's qualified name and a copy between two instances, and it touches only
 * its own field of the object it is given. create and createArray hand out fresh instances and
 * arrays, and getCurrentVersion returns a fixed number. No handler keeps state, so one registered
 * set can serve any number of objects.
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
import ru.valvonex.models.content.ExtraProperties;

public final class ExtraPropertiesObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * klass is not consulted: every call returns a new ExtraProperties cast unchecked to T, so the
     * result is only usable where ExtraProperties is expected.
     */
    @Override
    public <T> T create(Class<T> klass) {
        return (T) new ExtraProperties();
    }

    /**
     * The returned array holds count null slots typed as ExtraProperties[]; a negative count
     * throws NegativeArraySizeException before anything is returned.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new ExtraProperties[count];
    }

    /**
     * Adds entries to the supplied raw Map without clearing it, so put replaces any keys already
     * present and leaves other keys in place. Each value is an anonymous handler: a
     * JacksonJsoner.FieldInfo subclass for String fields and a FieldInfoBoolean subclass for
     * boolean ones.
     */
    @Override
    public void fill(Map jsonMap) {
        // String handlers follow one pattern: read the value, then intern it when it is non-null,
        // so repeated values across many parsed objects collapse to one shared instance. The guard
        // exists because intern on null would throw NullPointerException.
        jsonMap.put("creative_background_left", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                // getValueAsString gives the text of a JSON string and a textual form of other
                // scalars, so 12 becomes "12". It returns null for a JSON null, an object or an
                // array, so in those cases the field is set to null.
                obj.creative_background_left = parser.getValueAsString();
                if (obj.creative_background_left != null) obj.creative_background_left = obj.creative_background_left.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                // Consumes one string, matching the single writeString in write below.
                obj.creative_background_left = parcel.readString();
                if (obj.creative_background_left != null) obj.creative_background_left = obj.creative_background_left.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                // A null field is passed straight to writeString; its encoding is left to Parcel,
                // and the read above keeps a null result as null without interning.
                parcel.writeString(obj.creative_background_left);
            }

            @Override
            public String getName() {
                // Returns the model's fully qualified class name joined to the field name by a
                // dot, unlike the short JSON key used in the map.
                return "ru.valvonex.models.content.ExtraProperties.creative_background_left";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                // Sharing the reference is enough because String is immutable, so neither object
                // can change the other's value through it.
                to.creative_background_left = from.creative_background_left;
            }

        });
        // Handled like the left background: interned on both read paths, stored as one string in
        // the Parcel, and shared by reference on clone.
        jsonMap.put("creative_background_right", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.creative_background_right = parser.getValueAsString();
                if (obj.creative_background_right != null) obj.creative_background_right = obj.creative_background_right.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.creative_background_right = parcel.readString();
                if (obj.creative_background_right != null) obj.creative_background_right = obj.creative_background_right.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.creative_background_right);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.creative_background_right";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.creative_background_right = from.creative_background_right;
            }

        });
        // Stored and copied like the other string fields. A JSON number under this key is kept as
        // its text, because getValueAsString converts scalars rather than rejecting them.
        jsonMap.put("creative_logo", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.creative_logo = parser.getValueAsString();
                if (obj.creative_logo != null) obj.creative_logo = obj.creative_logo.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.creative_logo = parcel.readString();
                if (obj.creative_logo != null) obj.creative_logo = obj.creative_logo.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.creative_logo);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.creative_logo";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.creative_logo = from.creative_logo;
            }

        });
        // Boolean handlers store one byte per field in the Parcel. write emits 1 for true and 0
        // for false, and read treats only 1 as true, so a stray byte of 2 reads back as false
        // rather than failing.
        jsonMap.put("fading_series", new JacksonJsoner.FieldInfoBoolean<ExtraProperties>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                // JSON parsing goes through JacksonJsoner.tryParseBoolean rather than a direct
                // Jackson call, so what is accepted beyond true and false is decided there.
                obj.fading_series = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                // The byte is widened to int before the comparison, so only the exact value 1
                // yields true.
                obj.fading_series = parcel.readByte() == 1;
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.fading_series ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.fading_series";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                // A primitive boolean is copied by value, so later changes to either object do not
                // affect the other.
                to.fading_series = from.fading_series;
            }

        });
        // The key shares the fading_series prefix, but this handler is independent: reading this
        // string neither consults nor sets the fading_series flag.
        jsonMap.put("fading_series_creative_description", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.fading_series_creative_description = parser.getValueAsString();
                if (obj.fading_series_creative_description != null) obj.fading_series_creative_description = obj.fading_series_creative_description.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.fading_series_creative_description = parcel.readString();
                if (obj.fading_series_creative_description != null) obj.fading_series_creative_description = obj.fading_series_creative_description.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.fading_series_creative_description);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.fading_series_creative_description";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.fading_series_creative_description = from.fading_series_creative_description;
            }

        });
        // Like the description, this string is stored and copied on its own; no handler here
        // checks that the title and the description are present together.
        jsonMap.put("fading_series_creative_title", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.fading_series_creative_title = parser.getValueAsString();
                if (obj.fading_series_creative_title != null) obj.fading_series_creative_title = obj.fading_series_creative_title.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.fading_series_creative_title = parcel.readString();
                if (obj.fading_series_creative_title != null) obj.fading_series_creative_title = obj.fading_series_creative_title.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.fading_series_creative_title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.fading_series_creative_title";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.fading_series_creative_title = from.fading_series_creative_title;
            }

        });
        // Another interned string. A JSON object or array under this key yields null through
        // getValueAsString, which clears the field rather than keeping any earlier value.
        jsonMap.put("fading_thumbnail_overlay", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.fading_thumbnail_overlay = parser.getValueAsString();
                if (obj.fading_thumbnail_overlay != null) obj.fading_thumbnail_overlay = obj.fading_thumbnail_overlay.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.fading_thumbnail_overlay = parcel.readString();
                if (obj.fading_thumbnail_overlay != null) obj.fading_thumbnail_overlay = obj.fading_thumbnail_overlay.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.fading_thumbnail_overlay);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.fading_thumbnail_overlay";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.fading_thumbnail_overlay = from.fading_thumbnail_overlay;
            }

        });
        // future_avod, future_est and future_svod are three separate flags with the same byte
        // encoding. Nothing here makes them exclusive, so any combination, including all three
        // true, survives a Parcel round trip.
        jsonMap.put("future_avod", new JacksonJsoner.FieldInfoBoolean<ExtraProperties>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.future_avod = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.future_avod = parcel.readByte() == 1;
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.future_avod ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.future_avod";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.future_avod = from.future_avod;
            }

        });
        jsonMap.put("future_est", new JacksonJsoner.FieldInfoBoolean<ExtraProperties>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.future_est = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                // Reading consumes exactly one byte, matching the single writeByte in write.
                obj.future_est = parcel.readByte() == 1;
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.future_est ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.future_est";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.future_est = from.future_est;
            }

        });
        jsonMap.put("future_svod", new JacksonJsoner.FieldInfoBoolean<ExtraProperties>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.future_svod = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.future_svod = parcel.readByte() == 1;
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.future_svod ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.future_svod";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                // Copied by value, like the other flag fields.
                to.future_svod = from.future_svod;
            }

        });
        // This value is a String handled by FieldInfo, so it is interned and written with
        // writeString rather than as a byte. Changing the field to boolean would change its Parcel
        // form from a string to a single byte.
        jsonMap.put("going_to_svod_from_tvod_est", new JacksonJsoner.FieldInfo<ExtraProperties, String>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.going_to_svod_from_tvod_est = parser.getValueAsString();
                if (obj.going_to_svod_from_tvod_est != null) obj.going_to_svod_from_tvod_est = obj.going_to_svod_from_tvod_est.intern();
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.going_to_svod_from_tvod_est = parcel.readString();
                if (obj.going_to_svod_from_tvod_est != null) obj.going_to_svod_from_tvod_est = obj.going_to_svod_from_tvod_est.intern();
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeString(obj.going_to_svod_from_tvod_est);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.going_to_svod_from_tvod_est";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.going_to_svod_from_tvod_est = from.going_to_svod_from_tvod_est;
            }

        });
        // Encoded as one byte like the other flags. The JSON read assigns unconditionally, so
        // whatever tryParseBoolean returns replaces the previous value.
        jsonMap.put("soon_ivi", new JacksonJsoner.FieldInfoBoolean<ExtraProperties>() {
            @Override
            public void read(ExtraProperties obj, JsonParser parser, JsonNode context) throws IOException {
                obj.soon_ivi = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ExtraProperties obj, Parcel parcel) {
                obj.soon_ivi = parcel.readByte() == 1;
            }

            @Override
            public void write(ExtraProperties obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.soon_ivi ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ExtraProperties.soon_ivi";
            }

            @Override
            public void clone(ExtraProperties to, ExtraProperties from) {
                to.soon_ivi = from.soon_ivi;
            }

        });
    }

    /**
     * A fixed constant, returned as is; nothing in this class computes or alters it.
     */
    @Override
    public int getCurrentVersion() {
        return 1913658179;
    }
}
