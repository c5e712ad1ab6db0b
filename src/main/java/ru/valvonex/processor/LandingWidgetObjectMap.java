/*
 * Registers descriptors for every mapped field of LandingWidget, which mixes five kinds of value:
 * Strings, an int, a boolean, two enums, and nested model objects or arrays of them. Each kind is
 * handled the same way wherever it appears. Strings are interned after reads and shared on clone.
 * The int and the boolean go through primitive Parcel calls. Enums use readEnum and writeEnum
 * keyed by their class. Nested values go through JacksonJsoner, Serializer and Copier with the
 * element class. Map keys are the JSON names, which often differ from the Java field names that
 * getName returns, for example action_params for actionParams. create and createArray supply the
 * widgets.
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
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.landing.BlockFeature;
import ru.valvonex.models.landing.BlockList;
import ru.valvonex.models.landing.BlockSubs;
import ru.valvonex.models.landing.LandingWidget;
import ru.valvonex.models.landing.WidgetType;

public final class LandingWidgetObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl and always builds a LandingWidget, so this map cannot be reused for another
        // class by passing a different one.
        return (T) new LandingWidget();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array is created with runtime type LandingWidget[]. Casting it to T[] is unchecked,
        // so a mismatched T fails only where the array is later used.
        return (T[]) new LandingWidget[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returned unchanged; it is not computed from the fields registered in fill.
        return 196472789;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // fill writes into the caller's map and returns nothing. Each put replaces any earlier
        // descriptor under the same key, so calling fill twice on one map still leaves one entry
        // per key.
        map.put("action", new JacksonJsoner.FieldInfo<LandingWidget, Action>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON token's text, or null, is handed to readEnum with Action.class to pick
                // the constant.
                object.action = JacksonJsoner.readEnum(parser.getValueAsString(), Action.class);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Enum reads and writes both go through Serializer with the field's own enum
                // class, so the Parcel encoding for action and type is decided in the same helper.
                object.action = Serializer.readEnum(parcel, Action.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.action);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Enum constants are single instances, so copying the reference is a full copy.
                to.action = from.action;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.action";
            }
        });

        // The JSON key action_params differs from the Java field actionParams. The key must match
        // the incoming JSON, while getName reports the Java name.
        map.put("action_params", new JacksonJsoner.FieldInfo<LandingWidget, ActionParams>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // readObject receives the parser, the current node and ActionParams.class, so the
                // nested value is parsed as its own model type rather than as text.
                object.actionParams = JacksonJsoner.readObject(parser, node, ActionParams.class);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Read and write both pass ActionParams.class, so the Parcel layout for the nested
                // object agrees in each direction.
                object.actionParams = Serializer.read(parcel, ActionParams.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.write(parcel, object.actionParams, ActionParams.class);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Unlike the String fields, actionParams goes through Copier.cloneObject with its
                // class instead of a direct assignment.
                to.actionParams = Copier.cloneObject(from.actionParams, ActionParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.actionParams";
            }
        });

        map.put("bundle_price", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // bundle_price, currency_symbol and old_price are all Strings, so prices and the
                // symbol are kept as text exactly as the parser or Parcel delivers them, with no
                // numeric parsing.
                object.bundlePrice = parser.getValueAsString();
                // Interning lets widgets that carry the same price text share one String; null is
                // checked first because intern cannot be called on null.
                if (object.bundlePrice != null) object.bundlePrice = object.bundlePrice.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.bundlePrice = parcel.readString();
                if (object.bundlePrice != null) object.bundlePrice = object.bundlePrice.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.bundlePrice);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.bundlePrice = from.bundlePrice;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.bundlePrice";
            }
        });

        map.put("caption", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString also turns a numeric or boolean token into its text, so a
                // caption sent as the number 5 is stored as the text 5. Arrays and objects give
                // null.
                object.caption = parser.getValueAsString();
                if (object.caption != null) object.caption = object.caption.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.caption = parcel.readString();
                if (object.caption != null) object.caption = object.caption.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                // Writes caption even when it is null; read restores it through readString and
                // only interns a non-null result.
                parcel.writeString(object.caption);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Sharing the immutable String is enough for a copy; no Copier call is needed as
                // it is for the array and object fields.
                to.caption = from.caption;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.caption";
            }
        });

        map.put("color", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // Same pattern as caption: null is stored as null, and any other value is replaced
                // by its pooled instance.
                object.color = parser.getValueAsString();
                if (object.color != null) object.color = object.color.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.color = parcel.readString();
                if (object.color != null) object.color = object.color.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.color);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.color = from.color;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.color";
            }
        });

        map.put("currency_symbol", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                object.currencySymbol = parser.getValueAsString();
                if (object.currencySymbol != null) object.currencySymbol = object.currencySymbol.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.currencySymbol = parcel.readString();
                // A Parcel read applies the same null check and intern as a JSON read, so both
                // sources yield pooled Strings.
                if (object.currencySymbol != null) object.currencySymbol = object.currencySymbol.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.currencySymbol);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.currencySymbol = from.currencySymbol;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.currencySymbol";
            }
        });

        map.put("description", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // Non-string scalar tokens also become text here, because getValueAsString
                // converts numbers and booleans to their textual form.
                object.description = parser.getValueAsString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.description = parcel.readString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.description);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.description = from.description;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.description";
            }
        });

        map.put("features", new JacksonJsoner.FieldInfo<LandingWidget, BlockFeature[]>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length BlockFeature array allocates a result of the exact
                // size, so two parsed features give a BlockFeature[2].
                object.features = JacksonJsoner.readArray(parser, node, BlockFeature.class).toArray(new BlockFeature[0]);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // The element class given here must stay the same as in writeArray below, since
                // the two calls form a pair over the same Parcel data.
                object.features = Serializer.readArray(parcel, BlockFeature.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.writeArray(parcel, object.features, BlockFeature.class);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // The copy comes from Copier.cloneArray with BlockFeature.class rather than a
                // direct assignment of from.features.
                to.features = Copier.cloneArray(from.features, BlockFeature.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.features";
            }
        });

        map.put("groot_identifier", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // As elsewhere, the snake_case key names the JSON property, and getName names the
                // camelCase Java field grootIdentifier.
                object.grootIdentifier = parser.getValueAsString();
                if (object.grootIdentifier != null) object.grootIdentifier = object.grootIdentifier.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.grootIdentifier = parcel.readString();
                if (object.grootIdentifier != null) object.grootIdentifier = object.grootIdentifier.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                // grootIdentifier is written as a plain String, with no transformation on either
                // side of the Parcel.
                parcel.writeString(object.grootIdentifier);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.grootIdentifier = from.grootIdentifier;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.grootIdentifier";
            }
        });

        map.put("has_action", new JacksonJsoner.FieldInfoBoolean<LandingWidget>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseBoolean turns the current token into the primitive flag, so hasAction
                // has no null state after a JSON read.
                object.hasAction = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0 and any other value, such as 2, read as
                // false.
                object.hasAction = parcel.readByte() == 1;
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                // Writes exactly 1 for true and 0 for false, the two values that the read above
                // distinguishes, as a single byte in the Parcel.
                parcel.writeByte((byte) (object.hasAction ? 1 : 0));
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.hasAction = from.hasAction;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.hasAction";
            }
        });

        map.put("hru", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                object.hru = parser.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // hru gets the same read-then-intern treatment on the Parcel path as on the JSON
                // path.
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.hru = from.hru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.hru";
            }
        });

        map.put("icon", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                object.icon = parser.getValueAsString();
                if (object.icon != null) object.icon = object.icon.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // An icon read from a Parcel is interned after the null check, so equal icon
                // strings across widgets share storage.
                object.icon = parcel.readString();
                if (object.icon != null) object.icon = object.icon.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.icon);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.icon = from.icon;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.icon";
            }
        });

        map.put("id", new JacksonJsoner.FieldInfoInt<LandingWidget>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseInteger's int result replaces id directly. The Parcel side uses readInt
                // and writeInt, so id needs no null handling on any path.
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Primitive copy; the target's id is overwritten even when the source id is 0.
                to.id = from.id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.id";
            }
        });

        // The JSON key list_elements fills the field lists, so the key and the Java name differ by
        // more than case style.
        map.put("list_elements", new JacksonJsoner.FieldInfo<LandingWidget, BlockList[]>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // Each element is parsed as a BlockList, and the resulting collection becomes an
                // exactly sized BlockList array.
                object.lists = JacksonJsoner.readArray(parser, node, BlockList.class).toArray(new BlockList[0]);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Serializer.readArray returns the BlockList[] directly, so no toArray step is
                // needed here as it is on the JSON path.
                object.lists = Serializer.readArray(parcel, BlockList.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.writeArray(parcel, object.lists, BlockList.class);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Copier.cloneArray with BlockList.class produces the copy, the same way features
                // and subs are cloned.
                to.lists = Copier.cloneArray(from.lists, BlockList.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.lists";
            }
        });

        map.put("old_price", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // old_price is kept as text like bundle_price; no numeric conversion happens on
                // any path.
                object.oldPrice = parser.getValueAsString();
                if (object.oldPrice != null) object.oldPrice = object.oldPrice.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.oldPrice = parcel.readString();
                if (object.oldPrice != null) object.oldPrice = object.oldPrice.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.oldPrice);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.oldPrice = from.oldPrice;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.oldPrice";
            }
        });

        map.put("subs", new JacksonJsoner.FieldInfo<LandingWidget, BlockSubs[]>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // subs follows the same array pattern as features and lists, with BlockSubs as the
                // element class in parsing, Parcel transfer and cloning.
                object.subs = JacksonJsoner.readArray(parser, node, BlockSubs.class).toArray(new BlockSubs[0]);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Reads the array back with the same class that writeArray uses, keeping the pair
                // in step for the subs field.
                object.subs = Serializer.readArray(parcel, BlockSubs.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.writeArray(parcel, object.subs, BlockSubs.class);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.subs = Copier.cloneArray(from.subs, BlockSubs.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.subs";
            }
        });

        map.put("subtitle", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                object.subtitle = parser.getValueAsString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Null-checked intern, as for the other text fields; a null subtitle stays null.
                object.subtitle = parcel.readString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.subtitle);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.subtitle = from.subtitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.subtitle";
            }
        });

        map.put("text", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                object.text = parser.getValueAsString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // The Parcel read of text mirrors writeString below and interns only a non-null
                // value.
                object.text = parcel.readString();
                if (object.text != null) object.text = object.text.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                parcel.writeString(object.text);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.text = from.text;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.text";
            }
        });

        map.put("type", new JacksonJsoner.FieldInfo<LandingWidget, WidgetType>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // type is resolved from the token's text against WidgetType.class, the same way as
                // action.
                object.type = JacksonJsoner.readEnum(parser.getValueAsString(), WidgetType.class);
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                // Paired with writeEnum below; both refer to WidgetType, so the stored value is
                // decoded as the same enum it was written from.
                object.type = Serializer.readEnum(parcel, WidgetType.class);
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.type);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                // Like action, the enum constant is shared on clone rather than copied.
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.type";
            }
        });

        // This key is uiType in camelCase, unlike the snake_case keys around it; incoming JSON
        // must use exactly this spelling for the field to be filled.
        map.put("uiType", new JacksonJsoner.FieldInfo<LandingWidget, String>() {
            @Override
            public void read(LandingWidget object, JsonParser parser, JsonNode node) throws IOException {
                // Interned like the other Strings, so widgets with the same uiType share one
                // instance.
                object.uiType = parser.getValueAsString();
                if (object.uiType != null) object.uiType = object.uiType.intern();
            }

            @Override
            public void read(LandingWidget object, Parcel parcel) {
                object.uiType = parcel.readString();
                if (object.uiType != null) object.uiType = object.uiType.intern();
            }

            @Override
            public void write(LandingWidget object, Parcel parcel) {
                // uiType is written with writeString like the other text fields and read back by
                // readString in the method above.
                parcel.writeString(object.uiType);
            }

            @Override
            public void clone(LandingWidget to, LandingWidget from) {
                to.uiType = from.uiType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.landing.LandingWidget.uiType";
            }
        });
    }
}
