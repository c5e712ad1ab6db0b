/*
 * Maps LandingBlock between JSON, a Parcel and copies: create and createArray build LandingBlock
 * objects and arrays, and fill puts one handler per field into the map it is given, keyed by the
 * JSON name. Most keys are the snake_case form of the Java field, and one key names a different
 * word entirely. Each handler reads a JSON value, reads and writes its field on a Parcel, copies
 * the field from one block to another, and reports the Java field through getName. String fields
 * are interned on read, the nested LandingImage values and the LandingWidget array go through
 * Serializer and Copier, and id is a primitive int.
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
import ru.valvonex.models.landing.LandingBlock;
import ru.valvonex.models.landing.LandingImage;
import ru.valvonex.models.landing.LandingWidget;

public final class LandingBlockObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored; the cast to T is unchecked and erased, so a caller that
        // expects another type fails with ClassCastException only where it uses the result.
        return (T) new LandingBlock();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size makes the allocation throw NegativeArraySizeException; size 0 yields an
        // empty LandingBlock array.
        return (T[]) new LandingBlock[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed nonzero constant, returned unchanged, unlike the 0 reported by the field-less
        // maps in this package.
        return 1441493341;
    }

    /**
     * Registers sixteen handlers, each under a distinct key, so no put replaces an earlier one.
     * The keys are JSON names while getName reports Java fields, so renaming a JSON key and
     * renaming a field are edits in different places.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The JSON key additional_icon_design_system fills the field iconName; it is the only key
        // here whose name does not follow its field.
        map.put("additional_icon_design_system", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields the text of a scalar token, so a number 7 becomes "7",
                // and null for JSON null or for an object or array token.
                object.iconName = parser.getValueAsString();
                // The null check is needed because intern on null would throw
                // NullPointerException; a non-null string is swapped for its pooled copy, so equal
                // values read into many blocks share one instance.
                if (object.iconName != null) object.iconName = object.iconName.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.iconName = parcel.readString();
                // The Parcel path interns the same way as the JSON path, so a block restored from
                // a Parcel holds the same pooled strings as one parsed from JSON.
                if (object.iconName != null) object.iconName = object.iconName.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.iconName);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                // Strings are immutable, so sharing the reference between the two blocks is
                // enough.
                to.iconName = from.iconName;
            }

            @Override
            public String getName() {
                // Reports the Java field path ending in iconName, not the JSON key this handler is
                // registered under.
                return "ru.valvonex.models.landing.LandingBlock.iconName";
            }
        });

        map.put("additional_icon_image", new JacksonJsoner.FieldInfo<LandingBlock, LandingImage>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                // Nested images are parsed by JacksonJsoner.readObject, which receives the parser,
                // the node and the LandingImage class as the target.
                object.additionalIconImage = JacksonJsoner.readObject(parser, node, LandingImage.class);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                // Serializer.read and Serializer.write take the same LandingImage class, so the
                // read mirrors the write for this field.
                object.additionalIconImage = Serializer.read(parcel, LandingImage.class);
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                Serializer.write(parcel, object.additionalIconImage, LandingImage.class);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                // Unlike the String fields, the image is not assigned directly but copied through
                // Copier.cloneObject with the same class.
                to.additionalIconImage = Copier.cloneObject(from.additionalIconImage, LandingImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.additionalIconImage";
            }
        });

        // background_image and background_image_narrow fill two distinct fields with identical
        // LandingImage handling; neither handler touches the other's field.
        map.put("background_image", new JacksonJsoner.FieldInfo<LandingBlock, LandingImage>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.backgroundImage = JacksonJsoner.readObject(parser, node, LandingImage.class);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.backgroundImage = Serializer.read(parcel, LandingImage.class);
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                Serializer.write(parcel, object.backgroundImage, LandingImage.class);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.backgroundImage = Copier.cloneObject(from.backgroundImage, LandingImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.backgroundImage";
            }
        });

        // The narrow variant is stored in its own field, backgroundImageNarrow, so a block can
        // carry both images at once.
        map.put("background_image_narrow", new JacksonJsoner.FieldInfo<LandingBlock, LandingImage>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.backgroundImageNarrow = JacksonJsoner.readObject(parser, node, LandingImage.class);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.backgroundImageNarrow = Serializer.read(parcel, LandingImage.class);
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                Serializer.write(parcel, object.backgroundImageNarrow, LandingImage.class);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.backgroundImageNarrow = Copier.cloneObject(from.backgroundImageNarrow, LandingImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.backgroundImageNarrow";
            }
        });

        // block_type is stored in blockType as an interned String like the other text fields.
        map.put("block_type", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.blockType = parser.getValueAsString();
                if (object.blockType != null) object.blockType = object.blockType.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.blockType = parcel.readString();
                if (object.blockType != null) object.blockType = object.blockType.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.blockType);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.blockType = from.blockType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.blockType";
            }
        });

        // disclaimer keeps the same name as key and as field and follows the String read, intern,
        // write and share pattern.
        map.put("disclaimer", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.disclaimer = parser.getValueAsString();
                if (object.disclaimer != null) object.disclaimer = object.disclaimer.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.disclaimer = parcel.readString();
                if (object.disclaimer != null) object.disclaimer = object.disclaimer.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.disclaimer);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                // The copy shares the same String instance, which is already interned when it was
                // read.
                to.disclaimer = from.disclaimer;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.disclaimer";
            }
        });

        // groot_identifier is stored in grootIdentifier with the same String handling as the
        // fields above.
        map.put("groot_identifier", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.grootIdentifier = parser.getValueAsString();
                if (object.grootIdentifier != null) object.grootIdentifier = object.grootIdentifier.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.grootIdentifier = parcel.readString();
                if (object.grootIdentifier != null) object.grootIdentifier = object.grootIdentifier.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.grootIdentifier);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.grootIdentifier = from.grootIdentifier;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.grootIdentifier";
            }
        });

        // The key hru is identical to the field name, so no snake_case conversion is involved.
        map.put("hru", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.hru = parser.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.hru = from.hru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.hru";
            }
        });

        // The only primitive field of the block: the Parcel form is one writeInt and readInt pair,
        // and clone copies the value.
        map.put("id", new JacksonJsoner.FieldInfoInt<LandingBlock>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                // Parsing is left to JacksonJsoner.tryParseInteger; the node argument is not used.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                // readInt mirrors the writeInt in write; a primitive int has no null case, so
                // unlike the String fields no guard is needed.
                object.id = parcel.readInt();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.id";
            }
        });

        // main_icon_image is the fourth LandingImage field, handled exactly like
        // additional_icon_image and the two background images.
        map.put("main_icon_image", new JacksonJsoner.FieldInfo<LandingBlock, LandingImage>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.mainIconImage = JacksonJsoner.readObject(parser, node, LandingImage.class);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.mainIconImage = Serializer.read(parcel, LandingImage.class);
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                Serializer.write(parcel, object.mainIconImage, LandingImage.class);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.mainIconImage = Copier.cloneObject(from.mainIconImage, LandingImage.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.mainIconImage";
            }
        });

        // main_text fills mainText, interned on both read paths and shared by reference when
        // copied.
        map.put("main_text", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.mainText = parser.getValueAsString();
                if (object.mainText != null) object.mainText = object.mainText.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.mainText = parcel.readString();
                if (object.mainText != null) object.mainText = object.mainText.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.mainText);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.mainText = from.mainText;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.mainText";
            }
        });

        // The key and the field are both subtitle, in lower case throughout.
        map.put("subtitle", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.subtitle = parser.getValueAsString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.subtitle = parcel.readString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.subtitle);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.subtitle = from.subtitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.subtitle";
            }
        });

        // title shares its key and field name and follows the same String pattern.
        map.put("title", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.title";
            }
        });

        // The only array field: JSON is read as a collection of LandingWidget elements by
        // JacksonJsoner.readArray, then copied into a LandingWidget[] by toArray.
        map.put("widgets", new JacksonJsoner.FieldInfo<LandingBlock, LandingWidget[]>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                // Passing a zero-length array to toArray lets it allocate an array of the right
                // size, so three parsed widgets give a LandingWidget[3].
                object.widgets = JacksonJsoner.readArray(parser, node, LandingWidget.class).toArray(new LandingWidget[0]);
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                // On the Parcel side, Serializer.readArray and writeArray handle the array
                // directly with the element class, without the list step used for JSON.
                object.widgets = Serializer.readArray(parcel, LandingWidget.class);
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                Serializer.writeArray(parcel, object.widgets, LandingWidget.class);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                // The array goes through Copier.cloneArray with the element class instead of being
                // assigned by reference.
                to.widgets = Copier.cloneArray(from.widgets, LandingWidget.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.widgets";
            }
        });

        // with_subscription and without_subscription are two separate String fields, each read,
        // interned and written on its own, so one may be null while the other holds text.
        map.put("with_subscription", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.withSubscription = parser.getValueAsString();
                if (object.withSubscription != null) object.withSubscription = object.withSubscription.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.withSubscription = parcel.readString();
                if (object.withSubscription != null) object.withSubscription = object.withSubscription.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.withSubscription);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                // Shared by reference, like every String field in this map.
                to.withSubscription = from.withSubscription;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingBlock.withSubscription";
            }
        });

        map.put("without_subscription", new JacksonJsoner.FieldInfo<LandingBlock, String>() {
            @Override
            public void read(LandingBlock object, JsonParser parser, JsonNode node) throws IOException {
                object.withoutSubscription = parser.getValueAsString();
                if (object.withoutSubscription != null) object.withoutSubscription = object.withoutSubscription.intern();
            }

            @Override
            public void read(LandingBlock object, Parcel parcel) {
                object.withoutSubscription = parcel.readString();
                // The null check again guards intern, since readString can hand back null.
                if (object.withoutSubscription != null) object.withoutSubscription = object.withoutSubscription.intern();
            }

            @Override
            public void write(LandingBlock object, Parcel parcel) {
                parcel.writeString(object.withoutSubscription);
            }

            @Override
            public void clone(LandingBlock to, LandingBlock from) {
                to.withoutSubscription = from.withoutSubscription;
            }

            @Override
            public String getName() {
                // Reports the Java field withoutSubscription rather than the JSON key
                // without_subscription.
                return "ru.valvonex.models.landing.LandingBlock.withoutSubscription";
            }
        });
    }
}
