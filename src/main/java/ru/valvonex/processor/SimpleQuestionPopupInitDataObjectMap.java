/*
 * Describes SimpleQuestionPopupInitData field by field for JSON reading, Parcel reading and
 * writing, and cloning. create and createArray make new instances and arrays of that class,
 * getCurrentVersion returns a fixed nonzero number, and fill puts one anonymous handler per field
 * into the caller's map under the field's JSON key. Each handler reads its field from the parser,
 * reads and writes it through a Parcel with matching helpers, copies it from one object to
 * another, and names it by its fully qualified Java field name. Strings are interned after
 * reading, the two enums are looked up from the token text, and the untyped data field goes
 * through generic Object helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.constants.PopupSubtypes;
import ru.valvonex.constants.PopupTypes;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData;

/**
 * The field handlers come only from fill; the other three methods just build blank instances or
 * report the fixed version.
 */
public final class SimpleQuestionPopupInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The Class argument is ignored, so every call yields a fresh SimpleQuestionPopupInitData
        // whatever class is passed.
        return (T) new SimpleQuestionPopupInitData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // Unchecked cast: the array's runtime type is SimpleQuestionPopupInitData[], so the
        // caller's T must be that class or a supertype, or a ClassCastException appears where the
        // result is stored; a negative size throws NegativeArraySizeException.
        return (T[]) new SimpleQuestionPopupInitData[size];
    }

    @Override
    public int getCurrentVersion() {
        // This is a fixed nonzero value, unlike the 0 returned by the shown maps that register no
        // fields; it is returned as is and nothing here derives it.
        return -1068697660;
    }

    /**
     * Each put stores a handler under a field's JSON key, and Map.put replaces any handler already
     * under that key, so calling fill twice on one map still leaves eight entries, not sixteen.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The data field has static type Object, so every path passes Object.class to the generic
        // JacksonJsoner, Serializer and Copier helpers instead of a concrete type.
        map.put("data", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, Object>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON node is handed on together with the parser here, while the string
                // handlers below read only the parser's current value.
                object.data = JacksonJsoner.readObject(parser, node, Object.class);
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.data = Serializer.read(parcel, Object.class);
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                Serializer.write(parcel, object.data, Object.class);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                // Unlike the string and enum fields, which are copied by plain assignment, data
                // goes through Copier.cloneObject.
                to.data = Copier.cloneObject(from.data, Object.class);
            }

            @Override
            public String getName() {
                // The returned name is the owner class's qualified name plus the Java field name,
                // which for this field matches the map key.
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.data";
            }
        });

        map.put("pageUiId", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, String>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString can return null, for example for a JSON null, which is why the
                // next line checks before calling intern.
                object.pageUiId = parser.getValueAsString();
                // intern returns the canonical instance for equal text, so equal identifiers share
                // one String object; the null check avoids a NullPointerException.
                if (object.pageUiId != null) object.pageUiId = object.pageUiId.intern();
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.pageUiId = parcel.readString();
                // The Parcel path interns too, so values read from JSON and from a Parcel end up
                // as the same canonical instance for equal text.
                if (object.pageUiId != null) object.pageUiId = object.pageUiId.intern();
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                // writeString here must stay paired with readString in the Parcel read above;
                // change both together or round trips break.
                parcel.writeString(object.pageUiId);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                // Plain assignment is enough because String is immutable, so the source and the
                // clone may share the instance.
                to.pageUiId = from.pageUiId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.pageUiId";
            }
        });

        // pageUiTitle is handled exactly like pageUiId: read as a string, interned when non-null,
        // written with writeString and shared on clone.
        map.put("pageUiTitle", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, String>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.pageUiTitle = parser.getValueAsString();
                if (object.pageUiTitle != null) object.pageUiTitle = object.pageUiTitle.intern();
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.pageUiTitle = parcel.readString();
                if (object.pageUiTitle != null) object.pageUiTitle = object.pageUiTitle.intern();
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                parcel.writeString(object.pageUiTitle);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                to.pageUiTitle = from.pageUiTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.pageUiTitle";
            }
        });

        map.put("popupSubtype", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, PopupSubtypes>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                // The enum is resolved from the token's text through readEnum, so the JSON must
                // carry it as a string value.
                object.popupSubtype = JacksonJsoner.readEnum(parser.getValueAsString(), PopupSubtypes.class);
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                // Serializer.readEnum must stay paired with Serializer.writeEnum in write, since
                // those two helpers define the enum's Parcel form.
                object.popupSubtype = Serializer.readEnum(parcel, PopupSubtypes.class);
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.popupSubtype);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                // Enum constants are singletons, so copying the reference gives the clone the same
                // constant.
                to.popupSubtype = from.popupSubtype;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.popupSubtype";
            }
        });

        // popupType uses the same text-to-enum path as popupSubtype, with PopupTypes in place of
        // PopupSubtypes.
        map.put("popupType", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, PopupTypes>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.popupType = JacksonJsoner.readEnum(parser.getValueAsString(), PopupTypes.class);
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.popupType = Serializer.readEnum(parcel, PopupTypes.class);
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.popupType);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                to.popupType = from.popupType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.popupType";
            }
        });

        // selectedAnswer is a primitive int, so it uses the FieldInfoInt variant, which takes only
        // the owner type parameter.
        map.put("selectedAnswer", new JacksonJsoner.FieldInfoInt<SimpleQuestionPopupInitData>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                // The value is parsed by JacksonJsoner.tryParseInteger from the parser rather than
                // taken with getValueAsString.
                object.selectedAnswer = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                // readInt pairs with writeInt in write; a primitive cannot be null, so no check is
                // needed.
                object.selectedAnswer = parcel.readInt();
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                parcel.writeInt(object.selectedAnswer);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                // Copying the int by value makes the clone independent of later changes to the
                // source's field.
                to.selectedAnswer = from.selectedAnswer;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.selectedAnswer";
            }
        });

        // subtitle follows the string pattern of pageUiId: nullable read, intern when present,
        // writeString out and a shared reference on clone.
        map.put("subtitle", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, String>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.subtitle = parser.getValueAsString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.subtitle = parcel.readString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                parcel.writeString(object.subtitle);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                to.subtitle = from.subtitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.subtitle";
            }
        });

        // title is the last of the eight entries and uses the same string handling as subtitle.
        map.put("title", new JacksonJsoner.FieldInfo<SimpleQuestionPopupInitData, String>() {
            @Override
            public void read(SimpleQuestionPopupInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(SimpleQuestionPopupInitData object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(SimpleQuestionPopupInitData object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(SimpleQuestionPopupInitData to, SimpleQuestionPopupInitData from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.SimpleQuestionPopupInitData.title";
            }
        });
    }
}
