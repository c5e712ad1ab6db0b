/*
 * Maps DownloadsCatalogState between JSON, a Parcel and a second instance, one field at a time.
 * fill registers four handlers under their JSON keys. Each handler pairs a Jackson read, a Parcel
 * read and write, a qualified name and a field copy for one field of the state. create and
 * createArray supply fresh instances and arrays, and getCurrentVersion reports a fixed number. The
 * handlers keep no state of their own, and every read writes straight into the object passed in.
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
import ru.valvonex.models.screen.state.DownloadsCatalogItemState;
import ru.valvonex.models.screen.state.DownloadsCatalogState;

public final class DownloadsCatalogStateObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * klass is not consulted: every call returns a new DownloadsCatalogState cast unchecked to T,
     * so the result is only usable where that type is expected.
     */
    @Override
    public <T> T create(Class<T> klass) {
        return (T) new DownloadsCatalogState();
    }

    /**
     * Returns count null slots typed as DownloadsCatalogState[]; a negative count throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new DownloadsCatalogState[count];
    }

    @Override
    public void fill(Map jsonMap) {
        // The subtitle is interned after both the JSON and the Parcel read, so equal values share
        // one instance. The null check is needed because calling intern on null would throw
        // NullPointerException.
        jsonMap.put("buttonSubtitle", new JacksonJsoner.FieldInfo<DownloadsCatalogState, String>() {
            @Override
            public void read(DownloadsCatalogState obj, JsonParser parser, JsonNode context) throws IOException {
                obj.buttonSubtitle = parser.getValueAsString();
                if (obj.buttonSubtitle != null) obj.buttonSubtitle = obj.buttonSubtitle.intern();
            }

            @Override
            public void read(DownloadsCatalogState obj, Parcel parcel) {
                obj.buttonSubtitle = parcel.readString();
                if (obj.buttonSubtitle != null) obj.buttonSubtitle = obj.buttonSubtitle.intern();
            }

            @Override
            public void write(DownloadsCatalogState obj, Parcel parcel) {
                parcel.writeString(obj.buttonSubtitle);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadsCatalogState.buttonSubtitle";
            }

            @Override
            public void clone(DownloadsCatalogState to, DownloadsCatalogState from) {
                to.buttonSubtitle = from.buttonSubtitle;
            }

        });
        // In the Parcel this flag is one byte, 1 for true and 0 for false. On reading, only 1
        // gives true, so any other byte value reads back as false.
        jsonMap.put("hasActiveSubscription", new JacksonJsoner.FieldInfoBoolean<DownloadsCatalogState>() {
            @Override
            public void read(DownloadsCatalogState obj, JsonParser parser, JsonNode context) throws IOException {
                obj.hasActiveSubscription = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(DownloadsCatalogState obj, Parcel parcel) {
                obj.hasActiveSubscription = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadsCatalogState obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.hasActiveSubscription ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadsCatalogState.hasActiveSubscription";
            }

            @Override
            public void clone(DownloadsCatalogState to, DownloadsCatalogState from) {
                to.hasActiveSubscription = from.hasActiveSubscription;
            }

        });
        jsonMap.put("isFindDownloadsVisible", new JacksonJsoner.FieldInfoBoolean<DownloadsCatalogState>() {
            @Override
            public void read(DownloadsCatalogState obj, JsonParser parser, JsonNode context) throws IOException {
                obj.isFindDownloadsVisible = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(DownloadsCatalogState obj, Parcel parcel) {
                obj.isFindDownloadsVisible = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadsCatalogState obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.isFindDownloadsVisible ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadsCatalogState.isFindDownloadsVisible";
            }

            @Override
            public void clone(DownloadsCatalogState to, DownloadsCatalogState from) {
                to.isFindDownloadsVisible = from.isFindDownloadsVisible;
            }

        });
        // JSON elements are gathered by JacksonJsoner.readArray and converted with toArray(new
        // DownloadsCatalogItemState[0]), which allocates a typed array of exactly the collected
        // size; three parsed elements give a length-3 array. The Parcel and clone paths pass
        // DownloadsCatalogItemState.class as the element type to the Serializer and Copier
        // helpers.
        jsonMap.put("items", new JacksonJsoner.FieldInfo<DownloadsCatalogState, DownloadsCatalogItemState[]>() {
            @Override
            public void read(DownloadsCatalogState obj, JsonParser parser, JsonNode context) throws IOException {
                obj.items = JacksonJsoner.readArray(parser, context, DownloadsCatalogItemState.class).toArray(new DownloadsCatalogItemState[0]);
            }

            @Override
            public void read(DownloadsCatalogState obj, Parcel parcel) {
                obj.items = Serializer.readArray(parcel, DownloadsCatalogItemState.class);
            }

            @Override
            public void write(DownloadsCatalogState obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.items, DownloadsCatalogItemState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadsCatalogState.items";
            }

            @Override
            public void clone(DownloadsCatalogState to, DownloadsCatalogState from) {
                to.items = Copier.cloneArray(from.items, DownloadsCatalogItemState.class);
            }

        });
    }

    /**
     * A fixed constant, returned as is; nothing in this class computes or alters it.
     */
    @Override
    public int getCurrentVersion() {
        return 1018719039;
    }
}
