/*
 * Describes how ChatInitData is created and how its five fields are read from JSON, read from and
 * written to a Parcel, and copied. fill maps each bare field name to a handler. contentData,
 * currentScenarioParams and profile are nested objects routed through the generic object helpers
 * with their own class. from is an enum carried through the enum helpers, and isWithParentalGate
 * is a boolean stored as one byte. The handlers share no state; each touches only its own field of
 * the object passed in.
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
import ru.valvonex.models.content.ContentData;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.screen.initdata.ChatInitData;
import ru.valvonex.models.screen.initdata.ChatInitData.From;
import ru.valvonex.models.screen.initdata.ChatInitData.ScenarioParams;

public final class ChatInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is not consulted; every call returns a fresh ChatInitData.
        return (T) new ChatInitData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ChatInitData[size];
    }

    @Override
    public int getCurrentVersion() {
        return -786212326;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("contentData", new JacksonJsoner.FieldInfo<ChatInitData, ContentData>() {
            @Override
            public void read(ChatInitData object, JsonParser parser, JsonNode node) throws IOException {
                // readObject receives both the parser and the node, together with the ContentData
                // class to build.
                object.contentData = JacksonJsoner.readObject(parser, node, ContentData.class);
            }

            @Override
            public void read(ChatInitData object, Parcel parcel) {
                // The Parcel read and write for this field both name ContentData.class and must
                // keep doing so to stay symmetric.
                object.contentData = Serializer.read(parcel, ContentData.class);
            }

            @Override
            public void write(ChatInitData object, Parcel parcel) {
                Serializer.write(parcel, object.contentData, ContentData.class);
            }

            @Override
            public void clone(ChatInitData to, ChatInitData from) {
                // Nested objects are copied through Copier.cloneObject, not by assigning the
                // reference as the enum and boolean handlers do.
                to.contentData = Copier.cloneObject(from.contentData, ContentData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.contentData";
            }
        });

        map.put("currentScenarioParams", new JacksonJsoner.FieldInfo<ChatInitData, ScenarioParams>() {
            @Override
            public void read(ChatInitData object, JsonParser parser, JsonNode node) throws IOException {
                // Same readObject route as contentData, with ScenarioParams as the target type.
                object.currentScenarioParams = JacksonJsoner.readObject(parser, node, ScenarioParams.class);
            }

            @Override
            public void read(ChatInitData object, Parcel parcel) {
                object.currentScenarioParams = Serializer.read(parcel, ScenarioParams.class);
            }

            @Override
            public void write(ChatInitData object, Parcel parcel) {
                Serializer.write(parcel, object.currentScenarioParams, ScenarioParams.class);
            }

            @Override
            public void clone(ChatInitData to, ChatInitData from) {
                to.currentScenarioParams = Copier.cloneObject(from.currentScenarioParams, ScenarioParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.currentScenarioParams";
            }
        });

        map.put("from", new JacksonJsoner.FieldInfo<ChatInitData, From>() {
            @Override
            public void read(ChatInitData object, JsonParser parser, JsonNode node) throws IOException {
                // The enum is read from the token's text; JacksonJsoner.readEnum turns that string
                // into a From constant.
                object.from = JacksonJsoner.readEnum(parser.getValueAsString(), From.class);
            }

            @Override
            public void read(ChatInitData object, Parcel parcel) {
                // readEnum and writeEnum on the Parcel side form a pair; the write passes no
                // class, while the read needs From.class to rebuild the value.
                object.from = Serializer.readEnum(parcel, From.class);
            }

            @Override
            public void write(ChatInitData object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.from);
            }

            @Override
            public void clone(ChatInitData to, ChatInitData from) {
                // Here from is the source ChatInitData parameter, so from.from is its enum field;
                // enum constants are shared, so the reference is assigned.
                to.from = from.from;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.from";
            }
        });

        map.put("isWithParentalGate", new JacksonJsoner.FieldInfoBoolean<ChatInitData>() {
            @Override
            public void read(ChatInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.isWithParentalGate = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ChatInitData object, Parcel parcel) {
                // Only the byte 1 counts as true; the write below emits 1 or 0.
                object.isWithParentalGate = parcel.readByte() == 1;
            }

            @Override
            public void write(ChatInitData object, Parcel parcel) {
                parcel.writeByte((byte) (object.isWithParentalGate ? 1 : 0));
            }

            @Override
            public void clone(ChatInitData to, ChatInitData from) {
                // Primitive flag, copied by value.
                to.isWithParentalGate = from.isWithParentalGate;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.isWithParentalGate";
            }
        });

        map.put("profile", new JacksonJsoner.FieldInfo<ChatInitData, Profile>() {
            @Override
            public void read(ChatInitData object, JsonParser parser, JsonNode node) throws IOException {
                // Profile is parsed through the same readObject path as the other nested objects.
                object.profile = JacksonJsoner.readObject(parser, node, Profile.class);
            }

            @Override
            public void read(ChatInitData object, Parcel parcel) {
                object.profile = Serializer.read(parcel, Profile.class);
            }

            @Override
            public void write(ChatInitData object, Parcel parcel) {
                Serializer.write(parcel, object.profile, Profile.class);
            }

            @Override
            public void clone(ChatInitData to, ChatInitData from) {
                // Copied via Copier.cloneObject, like contentData and currentScenarioParams.
                to.profile = Copier.cloneObject(from.profile, Profile.class);
            }

            @Override
            public String getName() {
                // getName returns the fully qualified field name, while the map key is the bare
                // name profile.
                return "ru.valvonex.models.screen.initdata.ChatInitData.profile";
            }
        });
    }
}
