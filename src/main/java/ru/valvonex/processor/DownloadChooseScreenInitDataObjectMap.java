/*
 * Registers field handlers for DownloadChooseScreenInitData, keyed by JSON property name. Each
 * handler reads its field from the current JSON token, writes and reads it in a Parcel, copies it
 * between two objects and names its field path, and every key matches the field name that getName
 * reports. The fields take four shapes: a boolean stored as one byte, two ints, a nullable
 * interned string, and four arrays. JSON arrays are collected by JacksonJsoner.readArray and then
 * turned into typed arrays, while the Parcel and clone paths hand the arrays to Serializer and
 * Copier helpers.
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
import ru.valvonex.models.BooleanArray;
import ru.valvonex.models.ContentQualityArray;
import ru.valvonex.models.StringArray;
import ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData;

public final class DownloadChooseScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // A new object is returned whatever class is passed. The unchecked cast means a mismatch
        // shows up only at the caller.
        return (T) new DownloadChooseScreenInitData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new DownloadChooseScreenInitData[size];
    }

    @Override
    public int getCurrentVersion() {
        // This fixed constant is reported as the map's version. The maps with an empty fill report
        // 0.
        return -1823197346;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // The outer array of BooleanArray rows is assembled here. How each BooleanArray element is
        // read is left to the helpers called with BooleanArray.class.
        map.put("enabled", new JacksonJsoner.FieldInfo<DownloadChooseScreenInitData, BooleanArray[]>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // readArray's result is converted with toArray and a zero-length seed. As with
                // Collection.toArray, this allocates an array sized to the result, so three JSON
                // elements give a BooleanArray[] of length 3.
                object.enabled = JacksonJsoner.readArray(parser, node, BooleanArray.class).toArray(new BooleanArray[0]);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                // Unlike the JSON path, the Parcel path yields the typed array directly through
                // Serializer. It must mirror the writeArray call below.
                object.enabled = Serializer.readArray(parcel, BooleanArray.class);
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                Serializer.writeArray(parcel, object.enabled, BooleanArray.class);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                // Array fields go through Copier.cloneArray instead of the reference assignment
                // used for the string and int fields.
                to.enabled = Copier.cloneArray(from.enabled, BooleanArray.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.enabled";
            }
        });

        map.put("freeText", new JacksonJsoner.FieldInfo<DownloadChooseScreenInitData, String>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives null for a JSON null or a structured token. The null
                // check keeps intern off null and so avoids a NullPointerException.
                object.freeText = parser.getValueAsString();
                if (object.freeText != null) object.freeText = object.freeText.intern();
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                object.freeText = parcel.readString();
                if (object.freeText != null) object.freeText = object.freeText.intern();
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                parcel.writeString(object.freeText);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                // The interned string is immutable, so a reference copy is a full copy.
                to.freeText = from.freeText;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.freeText";
            }
        });

        map.put("isReady", new JacksonJsoner.FieldInfoBoolean<DownloadChooseScreenInitData>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.isReady = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                // Only the byte 1 reads back as true, matching the 1/0 byte that write stores. A
                // stray value such as 5 reads as false.
                object.isReady = parcel.readByte() == 1;
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                parcel.writeByte((byte) (object.isReady ? 1 : 0));
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                to.isReady = from.isReady;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.isReady";
            }
        });

        map.put("langs", new JacksonJsoner.FieldInfo<DownloadChooseScreenInitData, String[]>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // langs is collected element by element as String and then sized into a String[]
                // from the readArray result.
                object.langs = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                // Strings use the dedicated readStringArray and writeStringArray pair instead of
                // the generic readArray used for the other array fields, so the two must stay
                // paired.
                object.langs = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.langs);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                // The array is still copied through Copier even though its String elements are
                // immutable, because the array itself can be changed through either object.
                to.langs = Copier.cloneArray(from.langs, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.langs";
            }
        });

        map.put("qualities", new JacksonJsoner.FieldInfo<DownloadChooseScreenInitData, ContentQualityArray[]>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // This follows the same readArray-then-toArray steps as enabled, with
                // ContentQualityArray as the element class.
                object.qualities = JacksonJsoner.readArray(parser, node, ContentQualityArray.class).toArray(new ContentQualityArray[0]);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                object.qualities = Serializer.readArray(parcel, ContentQualityArray.class);
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                Serializer.writeArray(parcel, object.qualities, ContentQualityArray.class);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                to.qualities = Copier.cloneArray(from.qualities, ContentQualityArray.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.qualities";
            }
        });

        map.put("selectedLang", new JacksonJsoner.FieldInfoInt<DownloadChooseScreenInitData>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // tryParseInteger converts the current token to an int. Nothing here checks that
                // selectedLang is a valid index into langs, so a value of 4 with only two langs is
                // stored as is.
                object.selectedLang = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                // readInt must line up with the writeInt in write below, or every field read after
                // it would be misaligned.
                object.selectedLang = parcel.readInt();
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                parcel.writeInt(object.selectedLang);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                to.selectedLang = from.selectedLang;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.selectedLang";
            }
        });

        map.put("selectedQuality", new JacksonJsoner.FieldInfoInt<DownloadChooseScreenInitData>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // As with selectedLang, this value is not checked against the length of qualities.
                object.selectedQuality = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                object.selectedQuality = parcel.readInt();
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                parcel.writeInt(object.selectedQuality);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                to.selectedQuality = from.selectedQuality;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.selectedQuality";
            }
        });

        map.put("sizes", new JacksonJsoner.FieldInfo<DownloadChooseScreenInitData, StringArray[]>() {
            @Override
            public void read(DownloadChooseScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // Each element is read as a StringArray and then packed into a StringArray[] sized
                // to the readArray result.
                object.sizes = JacksonJsoner.readArray(parser, node, StringArray.class).toArray(new StringArray[0]);
            }

            @Override
            public void read(DownloadChooseScreenInitData object, Parcel parcel) {
                object.sizes = Serializer.readArray(parcel, StringArray.class);
            }

            @Override
            public void write(DownloadChooseScreenInitData object, Parcel parcel) {
                Serializer.writeArray(parcel, object.sizes, StringArray.class);
            }

            @Override
            public void clone(DownloadChooseScreenInitData to, DownloadChooseScreenInitData from) {
                // The array is copied through Copier.cloneArray rather than shared, in line with
                // the other array fields.
                to.sizes = Copier.cloneArray(from.sizes, StringArray.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.DownloadChooseScreenInitData.sizes";
            }
        });
    }
}
