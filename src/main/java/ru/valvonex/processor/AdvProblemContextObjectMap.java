/*
 * Maps every field of AdvProblemContext for the mapping layer: six int fields and five string
 * fields. fill registers one handler per field, keyed by the exact, case-sensitive field name, so
 * the JSON keys mix leading capitals and lower case just as the fields do. The int handlers parse
 * JSON through tryParseInteger and use readInt and writeInt on a Parcel. The string handlers use
 * getValueAsString or readString and intern non-null results. Every clone is a plain field
 * assignment.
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
import ru.valvonex.models.adv.AdvProblemContext;

public final class AdvProblemContextObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdvProblemContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdvProblemContext[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1288798383;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // map.put replaces any handler already stored under the same key, so each field name has
        // to appear once; all eleven keys here are distinct.
        map.put("AdvErrorId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value goes through tryParseInteger rather than a direct int getter, and
                // its result is stored straight into the primitive field.
                object.AdvErrorId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                // readInt matches the writeInt in write, which keeps the error id an int on both
                // sides of the Parcel.
                object.AdvErrorId = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.AdvErrorId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.AdvErrorId = from.AdvErrorId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.AdvErrorId";
            }
        });

        // AdvUrl is a string field, so its handler uses the two-type-parameter FieldInfo with
        // String instead of FieldInfoInt.
        map.put("AdvUrl", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.AdvUrl = parser.getValueAsString();
                // Interning happens only when the URL is non-null, because calling intern on null
                // would throw NullPointerException; equal URLs then share one pooled String.
                if (object.AdvUrl != null) object.AdvUrl = object.AdvUrl.intern();
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.AdvUrl = parcel.readString();
                // The Parcel read applies the same null check and intern, so a URL read from a
                // Parcel and one read from JSON compare equal with == when their text matches.
                if (object.AdvUrl != null) object.AdvUrl = object.AdvUrl.intern();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeString(object.AdvUrl);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.AdvUrl = from.AdvUrl;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.AdvUrl";
            }
        });

        map.put("AppVersion", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.AppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                // readInt stores whatever int the Parcel holds, and no range check is applied to
                // the version.
                object.AppVersion = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.AppVersion);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.AppVersion = from.AppVersion;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.AppVersion";
            }
        });

        // ErrorType is kept as free text rather than an enum, so, unlike AdvList.blockType, any
        // string from JSON is stored unchanged apart from interning.
        map.put("ErrorType", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.ErrorType = parser.getValueAsString();
                if (object.ErrorType != null) object.ErrorType = object.ErrorType.intern();
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.ErrorType = parcel.readString();
                if (object.ErrorType != null) object.ErrorType = object.ErrorType.intern();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeString(object.ErrorType);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.ErrorType = from.ErrorType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.ErrorType";
            }
        });

        // Message is interned like the other string fields, so each distinct message text read is
        // looked up in, and if absent added to, the JVM string pool.
        map.put("Message", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.Message = parser.getValueAsString();
                if (object.Message != null) object.Message = object.Message.intern();
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.Message = parcel.readString();
                // A null from readString stays null; only non-null Message values are interned.
                if (object.Message != null) object.Message = object.Message.intern();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeString(object.Message);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.Message = from.Message;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.Message";
            }
        });

        // advVideoId starts with a lower-case letter, so the JSON key has to be "advVideoId"
        // exactly; a key such as "AdvVideoId" would not match this entry.
        map.put("advVideoId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.advVideoId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.advVideoId = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.advVideoId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.advVideoId = from.advVideoId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.advVideoId";
            }
        });

        // contentId, like the other int fields, cannot hold null, so clone and write need no null
        // check, unlike the reads of the string handlers.
        map.put("contentId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.contentId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.contentId = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.contentId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.contentId = from.contentId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.contentId";
            }
        });

        // creativeId is stored as a string, not an int like the neighbouring ids, so
        // getValueAsString turns a JSON number 42 into the string "42" and keeps non-numeric text
        // as it is.
        map.put("creativeId", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.creativeId = parser.getValueAsString();
                if (object.creativeId != null) object.creativeId = object.creativeId.intern();
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.creativeId = parcel.readString();
                if (object.creativeId != null) object.creativeId = object.creativeId.intern();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeString(object.creativeId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.creativeId = from.creativeId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.creativeId";
            }
        });

        // orderId is typed by FieldInfoInt, so getValueAsString is never used for it, and a JSON
        // value reaches the field only through tryParseInteger.
        map.put("orderId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.orderId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.orderId = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.orderId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.orderId = from.orderId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.orderId";
            }
        });

        // subsiteId, the last int field, is copied by plain assignment in clone like the other
        // primitives, so the two objects never share state through it.
        map.put("subsiteId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.subsiteId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.subsiteId = parcel.readInt();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeInt(object.subsiteId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                to.subsiteId = from.subsiteId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvProblemContext.subsiteId";
            }
        });

        // watchId is the last string field. Like the others, its JSON read leaves null in place
        // when the token is null, and writeString then receives that null.
        map.put("watchId", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
            @Override
            public void read(AdvProblemContext object, JsonParser parser, JsonNode node) throws IOException {
                object.watchId = parser.getValueAsString();
                if (object.watchId != null) object.watchId = object.watchId.intern();
            }

            @Override
            public void read(AdvProblemContext object, Parcel parcel) {
                object.watchId = parcel.readString();
                if (object.watchId != null) object.watchId = object.watchId.intern();
            }

            @Override
            public void write(AdvProblemContext object, Parcel parcel) {
                parcel.writeString(object.watchId);
            }

            @Override
            public void clone(AdvProblemContext to, AdvProblemContext from) {
                // Because String is immutable, assigning the reference copies watchId fully, and
                // the same holds for every string field above.
                to.watchId = from.watchId;
            }

            @Override
            public String getName() {
                // getName joins the fully qualified class name with the field name, the same form
                // that every handler in these maps returns.
                return "ru.valvonex.models.adv.AdvProblemContext.watchId";
            }
        });
    }
}
