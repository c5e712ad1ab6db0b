/*
 * Maps each field of PagesScreenState to handlers for reading JSON, reading and writing a parcel,
 * and copying, and it also creates new instances and arrays of that type. fill puts one handler
 * per field into the caller's map, keyed by the JSON field name. The fields are blocks and tabs as
 * arrays of nested states, isLoading as a boolean, pageId as an int and pageTitle as a string. For
 * every field, the parcel read has to consume exactly what the parcel write produced, because both
 * act on the same parcel stream. Copying assigns scalars and strings directly, and sends arrays
 * through Copier.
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
import ru.valvonex.models.screen.state.BlockState;
import ru.valvonex.models.screen.state.PagesScreenState;
import ru.valvonex.models.screen.state.TabScreenState;

/**
 * The class holds no fields of its own, so all of its behaviour lives in the four overridden
 * methods.
 */
public final class PagesScreenStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> cl) {
        // The class argument is ignored, and each call returns a new, empty PagesScreenState. The
        // cast is unchecked here, so a caller that asks for an unrelated type gets a
        // ClassCastException at its own assignment, not here.
        return (T) new PagesScreenState();
    }

    @Override
    public <T> T[] createArray(int i) {
        // Returns a PagesScreenState array of length i with every slot null. A negative i throws
        // NegativeArraySizeException.
        return (T[]) new PagesScreenState[i];
    }

    @Override
    public void fill(Map fields) {
        // The map key is the JSON field name, while getName returns the fully qualified field
        // name. Putting a second handler under the same key would replace the first one.
        fields.put("blocks", new JacksonJsoner.FieldInfo<PagesScreenState, BlockState[]>() {
            @Override
            public void read(PagesScreenState s, JsonParser jp, JsonNode node) throws IOException {
                // The JSON reader returns a collection, and toArray turns it into a typed
                // BlockState array. Passing a zero-length array lets toArray allocate one of the
                // exact size, so three elements give a length-3 array.
                s.blocks = JacksonJsoner.readArray(jp, node, BlockState.class).toArray(new BlockState[0]);
            }

            @Override
            public void read(PagesScreenState s, Parcel parcel) {
                // Mirrors write below by reading the array back in the form Serializer.writeArray
                // put it into the parcel.
                s.blocks = Serializer.readArray(parcel, BlockState.class);
            }

            @Override
            public void write(PagesScreenState s, Parcel parcel) {
                Serializer.writeArray(parcel, s.blocks, BlockState.class);
            }

            @Override
            public void clone(PagesScreenState to, PagesScreenState from) {
                // Goes through Copier.cloneArray instead of assigning from.blocks directly, unlike
                // the scalar fields below.
                to.blocks = Copier.cloneArray(from.blocks, BlockState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PagesScreenState.blocks";
            }
        });
        fields.put("isLoading", new JacksonJsoner.FieldInfoBoolean<PagesScreenState>() {
            @Override
            public void read(PagesScreenState s, JsonParser jp, JsonNode node) throws IOException {
                s.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(PagesScreenState s, Parcel parcel) {
                // Only a byte equal to 1 reads as true. The 0 that write stores, or any other
                // value such as 2, reads as false.
                s.isLoading = parcel.readByte() == 1;
            }

            @Override
            public void write(PagesScreenState s, Parcel parcel) {
                // Stores the boolean as one byte, with true as 1 and false as 0, which is what the
                // parcel read above expects.
                parcel.writeByte((byte) (s.isLoading ? 1 : 0));
            }

            @Override
            public void clone(PagesScreenState to, PagesScreenState from) {
                to.isLoading = from.isLoading;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PagesScreenState.isLoading";
            }
        });
        fields.put("pageId", new JacksonJsoner.FieldInfoInt<PagesScreenState>() {
            @Override
            public void read(PagesScreenState s, JsonParser jp, JsonNode node) throws IOException {
                s.pageId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PagesScreenState s, Parcel parcel) {
                // Pairs with writeInt below. Changing one side without the other would shift every
                // later read from the same parcel.
                s.pageId = parcel.readInt();
            }

            @Override
            public void write(PagesScreenState s, Parcel parcel) {
                parcel.writeInt(s.pageId);
            }

            @Override
            public void clone(PagesScreenState to, PagesScreenState from) {
                to.pageId = from.pageId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PagesScreenState.pageId";
            }
        });
        fields.put("pageTitle", new JacksonJsoner.FieldInfo<PagesScreenState, String>() {
            @Override
            public void read(PagesScreenState s, JsonParser jp, JsonNode node) throws IOException {
                // getValueAsString returns null for a JSON null, and the null check stops intern
                // from being called on it. Interning lets equal titles share one String instance.
                s.pageTitle = jp.getValueAsString();
                if (s.pageTitle != null) s.pageTitle = s.pageTitle.intern();
            }

            @Override
            public void read(PagesScreenState s, Parcel parcel) {
                s.pageTitle = parcel.readString();
                // The same null guard and interning as the JSON path, so titles read from a parcel
                // are also shared instances.
                if (s.pageTitle != null) s.pageTitle = s.pageTitle.intern();
            }

            @Override
            public void write(PagesScreenState s, Parcel parcel) {
                parcel.writeString(s.pageTitle);
            }

            @Override
            public void clone(PagesScreenState to, PagesScreenState from) {
                // Strings are immutable, so the copy can share the source's reference without a
                // separate clone.
                to.pageTitle = from.pageTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PagesScreenState.pageTitle";
            }
        });
        fields.put("tabs", new JacksonJsoner.FieldInfo<PagesScreenState, TabScreenState[]>() {
            @Override
            public void read(PagesScreenState s, JsonParser jp, JsonNode node) throws IOException {
                // Works the same way as blocks, but builds a TabScreenState array of the
                // collection's exact size.
                s.tabs = JacksonJsoner.readArray(jp, node, TabScreenState.class).toArray(new TabScreenState[0]);
            }

            @Override
            public void read(PagesScreenState s, Parcel parcel) {
                s.tabs = Serializer.readArray(parcel, TabScreenState.class);
            }

            @Override
            public void write(PagesScreenState s, Parcel parcel) {
                Serializer.writeArray(parcel, s.tabs, TabScreenState.class);
            }

            @Override
            public void clone(PagesScreenState to, PagesScreenState from) {
                // Like blocks, the array goes through Copier.cloneArray and is not assigned
                // directly.
                to.tabs = Copier.cloneArray(from.tabs, TabScreenState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.PagesScreenState.tabs";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // Returns a fixed constant as this map's current version. Nothing in the class computes it
        // from the registered fields.
        return 1767310784;
    }

}
