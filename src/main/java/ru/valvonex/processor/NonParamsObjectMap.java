/*
 * Registers one handler, for the scenarioType field of ChatInitData.NonParams, whose values are
 * ScenarioType enum constants; the mapping layer uses it to read the field from JSON, move it
 * through a Parcel and copy it. create and createArray build NonParams instances, and
 * getCurrentVersion returns a fixed nonzero constant.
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
import ru.valvonex.models.screen.initdata.ChatInitData.NonParams;
import ru.valvonex.models.screen.initdata.ChatInitData.ScenarioType;

public final class NonParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new NonParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new NonParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 751090284;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("scenarioType", new JacksonJsoner.FieldInfo<NonParams, ScenarioType>() {
            @Override
            public void read(NonParams object, JsonParser parser, JsonNode node) throws IOException {
                // The token's text, which is null for a JSON null, is handed to
                // JacksonJsoner.readEnum to be turned into a ScenarioType.
                object.scenarioType = JacksonJsoner.readEnum(parser.getValueAsString(), ScenarioType.class);
            }

            @Override
            public void read(NonParams object, Parcel parcel) {
                object.scenarioType = Serializer.readEnum(parcel, ScenarioType.class);
            }

            @Override
            public void write(NonParams object, Parcel parcel) {
                // writeEnum here and the readEnum in the Parcel read must use the same enum class
                // so that what is written can be read back.
                Serializer.writeEnum(parcel, object.scenarioType);
            }

            @Override
            public void clone(NonParams to, NonParams from) {
                // Assigning the enum reference is a full copy because enum constants are unique.
                to.scenarioType = from.scenarioType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.NonParams.scenarioType";
            }
        });
    }
}
