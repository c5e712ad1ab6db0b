/*
 * Describes how to create, read, write and copy ModalInformerState objects one field at a time.
 * The create and createArray methods supply new instances and arrays to a generic caller. The fill
 * method puts one FieldInfo into the caller's map for each of the eight fields, keyed by that
 * field's name. Each FieldInfo reads its field from a Jackson parser or from a Parcel, writes it
 * to a Parcel, copies it between two instances and reports a fully qualified name. Five fields are
 * strings that are interned on read, and three are booleans stored in a Parcel as one byte each.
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

/**
 * The class has no fields: each method either builds new objects or fills the map it is given, so
 * one instance can serve any number of ModalInformerState objects.
 */
public final class ModalInformerStateObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * The clazz argument is never consulted. The result is always a new ModalInformerState, cast
     * to whatever T the caller expects.
     */
    @Override
    public <T> T create(final Class<T> clazz) {
        return (T) new ru.valvonex.models.screen.state.ModalInformerState();
    }

    /**
     * Every slot of the new array starts as null. A negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(final int size) {
        return (T[]) new ru.valvonex.models.screen.state.ModalInformerState[size];
    }

    /**
     * Returns a fixed literal. Nothing in this class derives it from the registered fields, so
     * adding or removing an entry in fill does not change it unless it is edited by hand.
     */
    @Override
    public int getCurrentVersion() {
        return -1564219869;
    }

    @Override
    public void fill(final Map map) {
        map.put("buttonText", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ModalInformerState, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.buttonText = jp.getValueAsString();
                // intern makes equal texts share one String instance, so two states read with the
                // same button text hold the same object. The null check is needed because calling
                // intern on null would throw NullPointerException.
                if (object.buttonText != null) object.buttonText = object.buttonText.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                // Interning here as well means a value read from a Parcel and the same text read
                // from JSON point to one instance.
                object.buttonText = parcel.readString();
                if (object.buttonText != null) object.buttonText = object.buttonText.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                // Must stay paired with the readString call in the Parcel read above, so that
                // buttonText survives a round trip through a Parcel.
                parcel.writeString(object.buttonText);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                // Copying the reference is enough because String is immutable, so out and in can
                // share the text.
                out.buttonText = in.buttonText;
            }

            @Override
            public String getName() {
                // Unlike the short map key, the name returned here is the fully qualified class
                // name followed by the field name.
                return "ru.valvonex.models.screen.state.ModalInformerState.buttonText";
            }
        });
        // Handled exactly like buttonText: the value is read as token text, interned when not
        // null, written with writeString and copied by reference.
        map.put("buttonTitle", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ModalInformerState, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.buttonTitle = jp.getValueAsString();
                if (object.buttonTitle != null) object.buttonTitle = object.buttonTitle.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.buttonTitle = parcel.readString();
                if (object.buttonTitle != null) object.buttonTitle = object.buttonTitle.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeString(object.buttonTitle);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.buttonTitle = in.buttonTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.buttonTitle";
            }
        });
        // Handled the same way as the other string fields: read as text, interned unless null, and
        // paired readString and writeString calls for Parcels.
        map.put("description", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ModalInformerState, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.description = jp.getValueAsString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.description = parcel.readString();
                if (object.description != null) object.description = object.description.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeString(object.description);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.description = in.description;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.description";
            }
        });
        // The boolean fields use FieldInfoBoolean and store the flag in a Parcel as a single byte
        // instead of a string.
        map.put("hasActiveSubscription", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.ModalInformerState>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                // JacksonJsoner.tryParseBoolean turns the current token into the value that is
                // stored in the primitive flag.
                object.hasActiveSubscription = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                // Only a byte equal to 1 reads as true. A 0, or any other value such as 2, reads
                // as false.
                object.hasActiveSubscription = (parcel.readByte() == 1);
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                // Writes true as 1 and false as 0. These are the only two bytes this entry ever
                // writes, and the read above decodes them back to true and false.
                parcel.writeByte((object.hasActiveSubscription) ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                // A primitive copy: later changes to in do not affect out.
                out.hasActiveSubscription = in.hasActiveSubscription;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.hasActiveSubscription";
            }
        });
        // Uses the same one-byte encoding as hasActiveSubscription: 1 for true, 0 for false, and
        // any byte other than 1 reads as false.
        map.put("isShowButton", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.ModalInformerState>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.isShowButton = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.isShowButton = (parcel.readByte() == 1);
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeByte((object.isShowButton) ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.isShowButton = in.isShowButton;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.isShowButton";
            }
        });
        // Follows the same byte encoding and JSON parsing as the other two boolean fields.
        map.put("isSubscriptionNeeded", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.screen.state.ModalInformerState>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.isSubscriptionNeeded = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.isSubscriptionNeeded = (parcel.readByte() == 1);
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeByte((object.isSubscriptionNeeded) ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.isSubscriptionNeeded = in.isSubscriptionNeeded;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.isSubscriptionNeeded";
            }
        });
        // A string field handled like title and description: the text is interned on both read
        // paths and copied by reference.
        map.put("subtitle", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ModalInformerState, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.subtitle = jp.getValueAsString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.subtitle = parcel.readString();
                if (object.subtitle != null) object.subtitle = object.subtitle.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeString(object.subtitle);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.subtitle = in.subtitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.subtitle";
            }
        });
        // The last string entry. Its JSON read, Parcel read and Parcel write follow the same
        // pattern as buttonText.
        map.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.state.ModalInformerState, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final JsonParser jp, final JsonNode node) throws IOException {
                object.title = jp.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.state.ModalInformerState object, final Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.state.ModalInformerState out, final ru.valvonex.models.screen.state.ModalInformerState in) {
                out.title = in.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.ModalInformerState.title";
            }
        });
    }

}
