/*
 * Supplies per-field handlers for DownloadStartSerialState so the mapping layer can fill it from
 * JSON, move it through a Parcel and copy it. fill registers seven entries keyed by JSON name:
 * four booleans stored as a single byte, two strings interned on read, and a tabs array of
 * DownloadStartSerialTabState that is handled through Serializer and Copier with that element
 * class. Each handler reads and writes only its own field, so the read and write for each key must
 * agree on the Parcel format. create and createArray provide the objects and arrays.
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
import ru.valvonex.models.screen.state.DownloadStartSerialState;
import ru.valvonex.models.screen.state.DownloadStartSerialTabState;

public final class DownloadStartSerialStateObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new DownloadStartSerialState();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new DownloadStartSerialState[count];
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Map keys are the JSON names; a second put with the same key would silently replace the
        // first handler.
        map.put("isChooseQualityReady", new JacksonJsoner.FieldInfoBoolean<DownloadStartSerialState>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                object.isChooseQualityReady = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                // Reads back the byte written by write: 1 is true and anything else is false, so a
                // flag written as true reads as true, while a stray 2 would read as false.
                object.isChooseQualityReady = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                // Writes exactly one byte per flag, matching the single readByte on the read side.
                parcel.writeByte(object.isChooseQualityReady ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                dest.isChooseQualityReady = source.isChooseQualityReady;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.isChooseQualityReady";
            }
        });
        // isLoading passes through JSON, the Parcel and clone like the other flags, so a parcelled
        // or copied state keeps the loading value it had.
        map.put("isLoading", new JacksonJsoner.FieldInfoBoolean<DownloadStartSerialState>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                object.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                object.isLoading = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                parcel.writeByte(object.isLoading ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                dest.isLoading = source.isLoading;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.isLoading";
            }
        });
        map.put("isSeasonPurchased", new JacksonJsoner.FieldInfoBoolean<DownloadStartSerialState>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                object.isSeasonPurchased = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                object.isSeasonPurchased = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                parcel.writeByte(object.isSeasonPurchased ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                dest.isSeasonPurchased = source.isSeasonPurchased;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.isSeasonPurchased";
            }
        });
        map.put("qualityText", new JacksonJsoner.FieldInfo<DownloadStartSerialState, java.lang.String>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                object.qualityText = jp.getValueAsString();
                // The null guard keeps intern from throwing on a JSON null or non-scalar token;
                // non-null text is interned so equal values share one instance.
                if (object.qualityText != null) {
                    object.qualityText = object.qualityText.intern();
                }
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                object.qualityText = parcel.readString();
                // Parcel-read text is interned in the same way as JSON text.
                if (object.qualityText != null) {
                    object.qualityText = object.qualityText.intern();
                }
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                parcel.writeString(object.qualityText);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                // Strings are immutable, so the copy shares the source reference.
                dest.qualityText = source.qualityText;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.qualityText";
            }
        });
        map.put("showBuyButton", new JacksonJsoner.FieldInfoBoolean<DownloadStartSerialState>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                object.showBuyButton = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                object.showBuyButton = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                parcel.writeByte(object.showBuyButton ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                dest.showBuyButton = source.showBuyButton;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.showBuyButton";
            }
        });
        map.put("tabs", new JacksonJsoner.FieldInfo<DownloadStartSerialState, DownloadStartSerialTabState[]>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                // The collection from readArray becomes a DownloadStartSerialTabState array sized
                // to it; the zero-length argument only fixes the element type.
                object.tabs = JacksonJsoner.readArray(jp, node, DownloadStartSerialTabState.class).toArray(new DownloadStartSerialTabState[0]);
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                // This handler writes no class name of its own, so write and read both rely on the
                // element class passed here.
                object.tabs = Serializer.readArray(parcel, DownloadStartSerialTabState.class);
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                Serializer.writeArray(parcel, object.tabs, DownloadStartSerialTabState.class);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                // dest.tabs is built through Copier.cloneArray rather than by assigning
                // source.tabs, unlike the String and boolean fields.
                dest.tabs = Copier.cloneArray(source.tabs, DownloadStartSerialTabState.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.tabs";
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<DownloadStartSerialState, java.lang.String>() {
            @Override
            public void read(DownloadStartSerialState object, JsonParser jp, JsonNode node) throws IOException {
                // Handled like qualityText: a null or non-scalar JSON value leaves title null, and
                // any other value is interned.
                object.title = jp.getValueAsString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }

            @Override
            public void read(DownloadStartSerialState object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }

            @Override
            public void write(DownloadStartSerialState object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public void clone(DownloadStartSerialState dest, DownloadStartSerialState source) {
                dest.title = source.title;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.DownloadStartSerialState.title";
            }
        });

    }

    /**
     * Returns a fixed constant that is not computed from the fields registered in fill.
     */
    @Override
    public int getCurrentVersion() {
        return -868965772;
    }
}
