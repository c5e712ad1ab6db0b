/*
 * Maps each JSON key of AdvStatisticData to a handler that moves one field between an instance and
 * JSON, a Parcel, or another instance. fill registers ten handlers: three for int fields and seven
 * for boolean flags. Each handler is keyed by the exact JSON name and reports a fully qualified
 * name through getName. create and createArray supply fresh instances and arrays, and
 * getCurrentVersion returns a fixed constant. Booleans cross the Parcel as a single byte and ints
 * through readInt and writeInt.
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
import ru.valvonex.models.adv.AdvStatisticData;

public final class AdvStatisticDataObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always returns a new AdvStatisticData with default field values. The caller's
     * T must therefore be AdvStatisticData or a supertype, or the unchecked cast fails where the
     * result is used.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdvStatisticData();
    }

    /**
     * Returns an array of size null slots, not filled instances. A negative size throws
     * NegativeArraySizeException. Because the cast to T[] is unchecked, assigning the result to an
     * unrelated array type fails with ClassCastException at that point.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdvStatisticData[size];
    }

    /**
     * Returns the same constant on every call; nothing in this class derives it from the
     * registered fields.
     */
    @Override
    public int getCurrentVersion() {
        return -1123634695;
    }

    /**
     * Each put replaces any earlier handler under the same key. Keys must stay unique and match
     * the JSON names exactly, capitalisation included, since they are the only link between a JSON
     * field and its handler.
     */
    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Int handler. The JSON path leaves parsing to JacksonJsoner.tryParseInteger, while the
        // Parcel path writes and reads the raw int. A counter of 3 passed to write therefore comes
        // back as 3 from the Parcel read.
        map.put("AdriverPixelEventsCounter", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.AdriverPixelEventsCounter = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.AdriverPixelEventsCounter = parcel.readInt();
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeInt(object.AdriverPixelEventsCounter);
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                // A plain primitive copy, so the two instances share no state afterwards.
                to.AdriverPixelEventsCounter = from.AdriverPixelEventsCounter;
            }

            @Override
            public String getName() {
                // Unlike the short map key, the name includes the model's package and class.
                return "ru.valvonex.models.adv.AdvStatisticData.AdriverPixelEventsCounter";
            }
        });

        // Boolean handler. In the Parcel the flag takes one byte: 1 for true, 0 for false.
        map.put("Is100PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.Is100PercentSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0 and every other byte read as false. The
                // bytes must therefore come from the matching write below.
                object.Is100PercentSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                // Keeps the byte layout symmetric with the read above. For example, true is
                // written as 1 and reads back as true, and false is written as 0 and reads back as
                // false.
                parcel.writeByte((byte) (object.Is100PercentSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.Is100PercentSent = from.Is100PercentSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.Is100PercentSent";
            }
        });

        // Same one-byte Parcel layout as Is100PercentSent; only the key, field and reported name
        // differ.
        map.put("Is25PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.Is25PercentSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.Is25PercentSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.Is25PercentSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.Is25PercentSent = from.Is25PercentSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.Is25PercentSent";
            }
        });

        // Registered under Is50PercentSent, with the same one-byte Parcel form as the other flags.
        map.put("Is50PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.Is50PercentSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.Is50PercentSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.Is50PercentSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.Is50PercentSent = from.Is50PercentSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.Is50PercentSent";
            }
        });

        // Registered under Is75PercentSent. A JSON value reaches the field only through
        // tryParseBoolean, never directly from the node argument.
        map.put("Is75PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.Is75PercentSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.Is75PercentSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.Is75PercentSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.Is75PercentSent = from.Is75PercentSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.Is75PercentSent";
            }
        });

        // The key IsAdvWatchedSent maps to a field of the same name. Renaming either side needs
        // both the key and the getName string changed by hand.
        map.put("IsAdvWatchedSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.IsAdvWatchedSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.IsAdvWatchedSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.IsAdvWatchedSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.IsAdvWatchedSent = from.IsAdvWatchedSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.IsAdvWatchedSent";
            }
        });

        // IsFinishSent follows the boolean pattern; clone copies the primitive so later changes to
        // from do not reach to.
        map.put("IsFinishSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.IsFinishSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.IsFinishSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.IsFinishSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.IsFinishSent = from.IsFinishSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.IsFinishSent";
            }
        });

        // IsStartSent is the last boolean flag registered; the handlers after it are ints.
        map.put("IsStartSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.IsStartSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.IsStartSent = parcel.readByte() == 1;
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeByte((byte) (object.IsStartSent ? 1 : 0));
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.IsStartSent = from.IsStartSent;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.IsStartSent";
            }
        });

        // LastSec is an int handler like AdriverPixelEventsCounter: it parses JSON through
        // tryParseInteger and moves the Parcel value through readInt and writeInt.
        map.put("LastSec", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.LastSec = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.LastSec = parcel.readInt();
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeInt(object.LastSec);
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.LastSec = from.LastSec;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvStatisticData.LastSec";
            }
        });

        // SecCount is the last registration. A new AdvStatisticData field needs its own put here
        // with all five methods, or this map neither reads it from JSON, moves it through a Parcel
        // nor clones it.
        map.put("SecCount", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
            @Override
            public void read(AdvStatisticData object, JsonParser parser, JsonNode node) throws IOException {
                object.SecCount = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvStatisticData object, Parcel parcel) {
                object.SecCount = parcel.readInt();
            }

            @Override
            public void write(AdvStatisticData object, Parcel parcel) {
                parcel.writeInt(object.SecCount);
            }

            @Override
            public void clone(AdvStatisticData to, AdvStatisticData from) {
                to.SecCount = from.SecCount;
            }

            @Override
            public String getName() {
                // A literal string, so renaming the field in AdvStatisticData leaves this value
                // unchanged until it is edited to match.
                return "ru.valvonex.models.adv.AdvStatisticData.SecCount";
            }
        });
    }
}
