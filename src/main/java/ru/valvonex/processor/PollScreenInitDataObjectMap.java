/*
 * Maps the fields of PollScreenInitData to handlers for reading JSON, reading and writing a
 * parcel, and copying, and it also creates new instances and arrays of that type. fill registers
 * one handler per field, keyed by the JSON field name. answerIds is an int array. campaignId,
 * orderId, pollId, questionId and slide are ints. isPayWall, isRebilling and randomize are
 * booleans stored as single bytes. otherAnswerText, subscriptionFinishTime and type are strings
 * that are interned when read. Within each handler, the parcel read has to consume exactly what
 * the write produced, and copying gives the target its own answerIds array while assigning every
 * other field directly.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.PollScreenInitData;

/**
 * The class holds no fields of its own, so a single instance can fill any number of field maps
 * with the same handlers.
 */
public final class PollScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> cl) {
        // Ignores the class argument and returns a new, empty PollScreenInitData through an
        // unchecked cast.
        return (T) new PollScreenInitData();
    }

    @Override
    public <T> T[] createArray(int i) {
        // Array of i null slots. A negative i throws NegativeArraySizeException.
        return (T[]) new PollScreenInitData[i];
    }

    @Override
    public void fill(Map fields) {
        // The only primitive array among these fields, so it uses the int-array helpers instead of
        // the object-array ones used for nested states.
        fields.put("answerIds", new JacksonJsoner.FieldInfo<PollScreenInitData, int[]>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                // Reads the JSON value straight into an int[], with no intermediate collection or
                // toArray step.
                s.answerIds = JacksonJsoner.readIntArray(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Must stay paired with writeIntArray below, so the parcel read consumes the same
                // layout that was written.
                s.answerIds = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                Serializer.writeIntArray(parcel, s.answerIds);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                // Makes a new array of the same length, so the copy no longer shares storage with
                // the source. For example, {3, 5} becomes a separate {3, 5}, and changing
                // to.answerIds[0] leaves from.answerIds unchanged. A null source stays null,
                // because copyOf would throw on it.
                to.answerIds = from.answerIds == null ? null : Arrays.copyOf(from.answerIds, from.answerIds.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.answerIds";
            }
        });
        // An int field, handled with the same readInt and writeInt pairing as the other int fields
        // in this map.
        fields.put("campaignId", new JacksonJsoner.FieldInfoInt<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.campaignId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Pairs with writeInt below. If one side changed without the other, every later
                // read from the same parcel would be misaligned.
                s.campaignId = parcel.readInt();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeInt(s.campaignId);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                // A primitive, so plain assignment copies it completely.
                to.campaignId = from.campaignId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.campaignId";
            }
        });
        // The first of three boolean fields, each of which uses the same one-byte parcel encoding.
        fields.put("isPayWall", new JacksonJsoner.FieldInfoBoolean<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.isPayWall = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Only a byte equal to 1 reads as true. The 0 written for false, or any other
                // value such as 2, reads as false.
                s.isPayWall = parcel.readByte() == 1;
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                // Writes 1 for true and 0 for false, which is what the read above tests for.
                parcel.writeByte((byte) (s.isPayWall ? 1 : 0));
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.isPayWall = from.isPayWall;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.isPayWall";
            }
        });
        // Encoded exactly like isPayWall: one byte in the parcel, and true only when that byte
        // equals 1.
        fields.put("isRebilling", new JacksonJsoner.FieldInfoBoolean<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.isRebilling = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // For example, a stored byte of 1 gives true, while 0 or 2 gives false.
                s.isRebilling = parcel.readByte() == 1;
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeByte((byte) (s.isRebilling ? 1 : 0));
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.isRebilling = from.isRebilling;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.isRebilling";
            }
        });
        // Another int field, read from JSON with tryParseInteger and stored with readInt and
        // writeInt.
        fields.put("orderId", new JacksonJsoner.FieldInfoInt<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.orderId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // The matching writeInt below must stay in step, so the bytes consumed here equal
                // the bytes written.
                s.orderId = parcel.readInt();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeInt(s.orderId);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.orderId = from.orderId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.orderId";
            }
        });
        // A string field, handled like the other strings here: a null stays null, and any other
        // value is interned on both read paths.
        fields.put("otherAnswerText", new JacksonJsoner.FieldInfo<PollScreenInitData, String>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                // getValueAsString returns null for a JSON null, and the check skips intern for
                // it. Equal answer texts then share one String instance.
                s.otherAnswerText = jp.getValueAsString();
                if (s.otherAnswerText != null) s.otherAnswerText = s.otherAnswerText.intern();
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                s.otherAnswerText = parcel.readString();
                // The same guard and interning as the JSON path, applied to the string read from
                // the parcel.
                if (s.otherAnswerText != null) s.otherAnswerText = s.otherAnswerText.intern();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeString(s.otherAnswerText);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                // Sharing the reference is enough because the String cannot change.
                to.otherAnswerText = from.otherAnswerText;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.otherAnswerText";
            }
        });
        // An int field with the same JSON and parcel handling as campaignId and orderId.
        fields.put("pollId", new JacksonJsoner.FieldInfoInt<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.pollId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Kept in step with writeInt below, so the rest of the parcel stays aligned.
                s.pollId = parcel.readInt();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeInt(s.pollId);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.pollId = from.pollId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.pollId";
            }
        });
        // Another int field, with the same int handling as pollId.
        fields.put("questionId", new JacksonJsoner.FieldInfoInt<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.questionId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Must mirror writeInt below for the parcel to round-trip.
                s.questionId = parcel.readInt();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeInt(s.questionId);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.questionId = from.questionId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.questionId";
            }
        });
        // The third boolean field, with the same one-byte 1-or-0 encoding.
        fields.put("randomize", new JacksonJsoner.FieldInfoBoolean<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.randomize = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Only 1 reads back as true. For example, a stored 0 gives false.
                s.randomize = parcel.readByte() == 1;
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeByte((byte) (s.randomize ? 1 : 0));
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.randomize = from.randomize;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.randomize";
            }
        });
        // An int field, handled like the other int fields with tryParseInteger for JSON and
        // readInt and writeInt for the parcel.
        fields.put("slide", new JacksonJsoner.FieldInfoInt<PollScreenInitData>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.slide = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                // Pairs with writeInt below, so the read consumes exactly the value that was
                // written.
                s.slide = parcel.readInt();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeInt(s.slide);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                to.slide = from.slide;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.slide";
            }
        });
        // Kept as a String and never parsed into a time value in this class.
        fields.put("subscriptionFinishTime", new JacksonJsoner.FieldInfo<PollScreenInitData, String>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.subscriptionFinishTime = jp.getValueAsString();
                // A JSON null stays null. Any other value is interned, so identical values share
                // one instance.
                if (s.subscriptionFinishTime != null) s.subscriptionFinishTime = s.subscriptionFinishTime.intern();
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                s.subscriptionFinishTime = parcel.readString();
                // The same interning as the JSON path. A null read from the parcel is left as
                // null.
                if (s.subscriptionFinishTime != null) s.subscriptionFinishTime = s.subscriptionFinishTime.intern();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeString(s.subscriptionFinishTime);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                // A reference copy of an immutable String, so the two objects cannot affect each
                // other through this field.
                to.subscriptionFinishTime = from.subscriptionFinishTime;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.subscriptionFinishTime";
            }
        });
        // A string field with the same interning on both read paths as otherAnswerText.
        fields.put("type", new JacksonJsoner.FieldInfo<PollScreenInitData, String>() {
            @Override
            public void read(PollScreenInitData s, JsonParser jp, JsonNode node) throws IOException {
                s.type = jp.getValueAsString();
                // A null is kept as null. Any other type string is interned, so equal values
                // become one shared instance.
                if (s.type != null) s.type = s.type.intern();
            }

            @Override
            public void read(PollScreenInitData s, Parcel parcel) {
                s.type = parcel.readString();
                // The same guard and interning applied to the parcel value.
                if (s.type != null) s.type = s.type.intern();
            }

            @Override
            public void write(PollScreenInitData s, Parcel parcel) {
                parcel.writeString(s.type);
            }

            @Override
            public void clone(PollScreenInitData to, PollScreenInitData from) {
                // Direct assignment is enough for an immutable String.
                to.type = from.type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.PollScreenInitData.type";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant returned as this map's current version. Nothing in the class computes it
        // from the registered fields.
        return -1318143609;
    }

}
