/*
 * Maps InaccessibleQualityParams, a type nested in ChatInitData, between JSON, a Parcel and
 * copies. create and createArray build the objects and arrays, and fill registers six handlers
 * keyed by the exact Java field names: a primitive boolean, a boxed Boolean, a PurchaseOption and
 * three Strings. Each handler pairs a JSON reader with a Parcel reader and writer for the same
 * field, adds a step that copies the field from one instance to another, and reports the field's
 * fully qualified path through getName.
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
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams;

public final class InaccessibleQualityParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored; because T is unchecked and erased, a caller that asks for
        // another type gets a ClassCastException only where it uses the result.
        return (T) new InaccessibleQualityParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A negative size makes the allocation throw NegativeArraySizeException, while 0 gives an
        // empty array.
        return (T[]) new InaccessibleQualityParams[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed negative constant, returned unchanged; the sign triggers no special case
        // anywhere in this class.
        return -1386098870;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // autoPayment is a primitive boolean, so it uses FieldInfoBoolean, and JSON parsing is
        // left to JacksonJsoner.tryParseBoolean.
        map.put("autoPayment", new JacksonJsoner.FieldInfoBoolean<InaccessibleQualityParams>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.autoPayment = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                // Any byte other than 1 reads as false: true is written as 1 and read back as
                // true, 0 reads as false, and a stray 2 would also read as false.
                object.autoPayment = parcel.readByte() == 1;
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                // Exactly one byte is written for this field, matching the single readByte in the
                // Parcel read above.
                parcel.writeByte((byte) (object.autoPayment ? 1 : 0));
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                to.autoPayment = from.autoPayment;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.autoPayment";
            }
        });

        // isInaccessible is a boxed Boolean, so unlike autoPayment it takes the generic object
        // path, with readObject, Serializer and Copier all given Boolean.class instead of a single
        // byte.
        map.put("isInaccessible", new JacksonJsoner.FieldInfo<InaccessibleQualityParams, Boolean>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.isInaccessible = JacksonJsoner.readObject(parser, node, Boolean.class);
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                object.isInaccessible = Serializer.read(parcel, Boolean.class);
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                Serializer.write(parcel, object.isInaccessible, Boolean.class);
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                // Copying goes through Copier.cloneObject with the same Boolean.class used for
                // reading and writing.
                to.isInaccessible = Copier.cloneObject(from.isInaccessible, Boolean.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.isInaccessible";
            }
        });

        // message is the first of three String fields that share one pattern: the text of the
        // current token is read, interned if non-null, written with writeString and shared by
        // reference when copied.
        map.put("message", new JacksonJsoner.FieldInfo<InaccessibleQualityParams, String>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.message = parser.getValueAsString();
                // The null check is needed because intern on null would throw; a non-null string
                // is replaced by its pooled copy, so equal texts share one instance.
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                object.message = parcel.readString();
                // The Parcel read interns just like the JSON read, so both paths yield the same
                // pooled strings.
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                parcel.writeString(object.message);
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                // Strings are immutable, so sharing the reference between the two objects is
                // enough.
                to.message = from.message;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.message";
            }
        });

        // purchaseOption uses the same generic calls as isInaccessible, with PurchaseOption.class
        // as the target type for JSON, Parcel and copying.
        map.put("purchaseOption", new JacksonJsoner.FieldInfo<InaccessibleQualityParams, PurchaseOption>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.purchaseOption = JacksonJsoner.readObject(parser, node, PurchaseOption.class);
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                // Serializer.read takes the same class that Serializer.write below uses, so the
                // read mirrors the write for this field.
                object.purchaseOption = Serializer.read(parcel, PurchaseOption.class);
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                Serializer.write(parcel, object.purchaseOption, PurchaseOption.class);
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                // Unlike the String fields, this nested object is not assigned directly but copied
                // through Copier.cloneObject.
                to.purchaseOption = Copier.cloneObject(from.purchaseOption, PurchaseOption.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.purchaseOption";
            }
        });

        // The map key is the exact string subTitle, capital T included, the same as the Java
        // field.
        map.put("subTitle", new JacksonJsoner.FieldInfo<InaccessibleQualityParams, String>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.subTitle = parser.getValueAsString();
                if (object.subTitle != null) object.subTitle = object.subTitle.intern();
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                object.subTitle = parcel.readString();
                // The value from readString is interned only when it is non-null, as on the JSON
                // path.
                if (object.subTitle != null) object.subTitle = object.subTitle.intern();
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                parcel.writeString(object.subTitle);
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                to.subTitle = from.subTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.subTitle";
            }
        });

        // title follows the String pattern of message and subTitle exactly.
        map.put("title", new JacksonJsoner.FieldInfo<InaccessibleQualityParams, String>() {
            @Override
            public void read(InaccessibleQualityParams object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(InaccessibleQualityParams object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(InaccessibleQualityParams object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(InaccessibleQualityParams to, InaccessibleQualityParams from) {
                to.title = from.title;
            }

            @Override
            public String getName() {
                // The path names the nested class with a dot,
                // ChatInitData.InaccessibleQualityParams, not with the dollar sign of a binary
                // class name.
                return "ru.valvonex.models.screen.initdata.ChatInitData.InaccessibleQualityParams.title";
            }
        });
    }
}
