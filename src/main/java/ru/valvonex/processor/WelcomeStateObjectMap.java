/*
 * Registers, for the WelcomeState model, one field handler per field, and each handler can read
 * that field from JSON, read and write it to a Parcel, and copy it from one instance to another.
 * fill stores each handler in the caller's map under the field's simple name, while the handler's
 * getName returns the fully qualified field name. createArray and create let generic mapping code
 * obtain new WelcomeState instances and arrays through this map. Object and array fields delegate
 * to JacksonJsoner, Serializer and Copier with the element class, while the int and boolean fields
 * are converted inline.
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
import ru.valvonex.models.screen.state.WelcomeBottomItemState;
import ru.valvonex.models.screen.state.WelcomeItemState;
import ru.valvonex.models.screen.state.WelcomeState;

public final class WelcomeStateObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * The unchecked cast only works when the caller expects a WelcomeState array; because of
     * erasure, a caller that assigns the result to any other array type gets a ClassCastException
     * at its own call site.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new WelcomeState[size];
    }

    /**
     * The requested type is not checked: a new WelcomeState is returned whatever class is passed.
     */
    @Override
    public <T> T create(Class<T> type) {
        return (T) new WelcomeState();
    }

    /**
     * A fixed constant with no computation, so every call and every instance returns the same
     * value.
     */
    @Override
    public int getCurrentVersion() {
        return 1906820797;
    }

    @Override
    public void fill(Map map) {
        // A nested object field: every path passes the WelcomeBottomItemState class so the shared
        // helpers know which type to build or write.
        map.put("bottomItemNext", new JacksonJsoner.FieldInfo<WelcomeState, ru.valvonex.models.screen.state.WelcomeBottomItemState>() {
            @Override
            public void read(WelcomeState object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.bottomItemNext = JacksonJsoner.<ru.valvonex.models.screen.state.WelcomeBottomItemState>readObject(parser, parentNode, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeState.bottomItemNext";
            }

            @Override
            public void read(WelcomeState object, Parcel parcel) {
                // Reads through Serializer with the same class that write below uses, so a value
                // written by one can be read back by the other.
                object.bottomItemNext = Serializer.read(parcel, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public void write(WelcomeState object, Parcel parcel) {
                Serializer.write(parcel, object.bottomItemNext, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public void clone(WelcomeState to, WelcomeState from) {
                // Assigned through Copier.cloneObject rather than by reusing the source reference
                // directly.
                to.bottomItemNext = Copier.cloneObject(from.bottomItemNext, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }
        });
        // Handled exactly like bottomItemNext but targets the bottomItemWithButtons field; a
        // change to one handler usually needs the same change in the other.
        map.put("bottomItemWithButtons", new JacksonJsoner.FieldInfo<WelcomeState, ru.valvonex.models.screen.state.WelcomeBottomItemState>() {
            @Override
            public void read(WelcomeState object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.bottomItemWithButtons = JacksonJsoner.<ru.valvonex.models.screen.state.WelcomeBottomItemState>readObject(parser, parentNode, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeState.bottomItemWithButtons";
            }

            @Override
            public void read(WelcomeState object, Parcel parcel) {
                object.bottomItemWithButtons = Serializer.read(parcel, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public void write(WelcomeState object, Parcel parcel) {
                Serializer.write(parcel, object.bottomItemWithButtons, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }

            @Override
            public void clone(WelcomeState to, WelcomeState from) {
                to.bottomItemWithButtons = Copier.cloneObject(from.bottomItemWithButtons, ru.valvonex.models.screen.state.WelcomeBottomItemState.class);
            }
        });
        map.put("currentItem", new JacksonJsoner.FieldInfoInt<WelcomeState>() {
            @Override
            public void read(WelcomeState object, JsonParser parser, JsonNode parentNode) throws IOException {
                // JSON goes through tryParseInteger, but the parcel form below is a raw int, so
                // the two formats are independent.
                object.currentItem = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeState.currentItem";
            }

            @Override
            public void read(WelcomeState object, Parcel parcel) {
                object.currentItem = parcel.readInt();
            }

            @Override
            public void write(WelcomeState object, Parcel parcel) {
                // Written with writeInt to match the readInt in the handler's parcel read.
                parcel.writeInt(object.currentItem);
            }

            @Override
            public void clone(WelcomeState to, WelcomeState from) {
                to.currentItem = from.currentItem;
            }
        });
        map.put("isSkipTextVisible", new JacksonJsoner.FieldInfoBoolean<WelcomeState>() {
            @Override
            public void read(WelcomeState object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.isSkipTextVisible = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeState.isSkipTextVisible";
            }

            @Override
            public void read(WelcomeState object, Parcel parcel) {
                // Booleans are stored as one byte, 1 for true and 0 for false; on read, only 1
                // counts as true, so any other byte, for example 2, reads as false.
                object.isSkipTextVisible = parcel.readByte() == 1;
            }

            @Override
            public void write(WelcomeState object, Parcel parcel) {
                parcel.writeByte((byte) (object.isSkipTextVisible ? 1 : 0));
            }

            @Override
            public void clone(WelcomeState to, WelcomeState from) {
                to.isSkipTextVisible = from.isSkipTextVisible;
            }
        });
        map.put("items", new JacksonJsoner.FieldInfo<WelcomeState, ru.valvonex.models.screen.state.WelcomeItemState[]>() {
            @Override
            public void read(WelcomeState object, JsonParser parser, JsonNode parentNode) throws IOException {
                // The JSON array comes back as a list and is copied into a typed array; the
                // zero-length argument only fixes the element type, so three elements give a
                // WelcomeItemState[3].
                object.items = JacksonJsoner.readArray(parser, parentNode, ru.valvonex.models.screen.state.WelcomeItemState.class).toArray(new ru.valvonex.models.screen.state.WelcomeItemState[0]);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeState.items";
            }

            @Override
            public void read(WelcomeState object, Parcel parcel) {
                // Parcel arrays use the array helpers with the element class, matching writeArray
                // below.
                object.items = Serializer.readArray(parcel, ru.valvonex.models.screen.state.WelcomeItemState.class);
            }

            @Override
            public void write(WelcomeState object, Parcel parcel) {
                Serializer.writeArray(parcel, object.items, ru.valvonex.models.screen.state.WelcomeItemState.class);
            }

            @Override
            public void clone(WelcomeState to, WelcomeState from) {
                // Copied element-wise through Copier.cloneArray with the element class.
                to.items = Copier.cloneArray(from.items, ru.valvonex.models.screen.state.WelcomeItemState.class);
            }
        });
    }
}
