/*
 * Describes ProfileOnBoardingScreenInitData to the mapping layer. It creates instances and typed
 * arrays, reports a fixed version number, and registers a single handler under the key "from".
 * That handler moves the enum field between JSON, a Parcel and a second instance. Reading, writing
 * and copying of this object all go through that one entry.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.ProfileOnBoardingScreenInitData;
import ru.valvonex.models.screen.initdata.ProfileOnBoardingScreenInitData.From;

public final class ProfileOnBoardingScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is not consulted, and the cast is unchecked. A caller that asks for any other class
        // still gets a ProfileOnBoardingScreenInitData and fails with a ClassCastException only
        // where it uses the result.
        return (T) new ProfileOnBoardingScreenInitData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ProfileOnBoardingScreenInitData[size];
    }

    @Override
    public int getCurrentVersion() {
        // A fixed constant, not computed from the registered fields.
        return -1002199832;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("from", new JacksonJsoner.FieldInfo<ProfileOnBoardingScreenInitData, From>() {
            @Override
            public void read(ProfileOnBoardingScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is taken as text and passed with From.class to
                // JacksonJsoner.readEnum, which turns it into a From constant.
                object.from = JacksonJsoner.readEnum(parser.getValueAsString(), From.class);
            }

            @Override
            public void read(ProfileOnBoardingScreenInitData object, Parcel parcel) {
                // This must use the same Serializer enum form as write below, so that what one
                // side stores the other can read back.
                object.from = Serializer.readEnum(parcel, From.class);
            }

            @Override
            public void write(ProfileOnBoardingScreenInitData object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.from);
            }

            @Override
            public void clone(ProfileOnBoardingScreenInitData to, ProfileOnBoardingScreenInitData from) {
                // Enum constants are single shared instances, so copying the reference copies the
                // value completely.
                to.from = from.from;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ProfileOnBoardingScreenInitData.from";
            }
        });
    }
}
