/*
 * Describes how each field of MtsOnboardingInitData is created, read from JSON or a Parcel,
 * written to a Parcel and copied. The create and createArray methods supply instances and arrays.
 * The fill method puts one FieldInfo per field into the caller's map, keyed by the field's name.
 * The four fields are handled in three ways: externalToken is a nested object passed to
 * JacksonJsoner, Serializer and Copier together with its class; onboardingType and scenarioType
 * are enums read from the token's text; and phone is an interned string.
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

/**
 * Holds no state, so one instance can fill any number of maps.
 */
public final class MtsOnboardingInitDataObjectMap extends ObjectMap<String, IFieldInfo> {

    /**
     * The clazz argument is ignored, and a new MtsOnboardingInitData is returned for any T.
     */
    @Override
    public <T> T create(final Class<T> clazz) {
        return (T) new ru.valvonex.models.screen.initdata.MtsOnboardingInitData();
    }

    /**
     * The array's slots start as null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(final int size) {
        return (T[]) new ru.valvonex.models.screen.initdata.MtsOnboardingInitData[size];
    }

    /**
     * A fixed literal that is not computed from the fields registered in fill.
     */
    @Override
    public int getCurrentVersion() {
        return 118319327;
    }

    @Override
    public void fill(final Map map) {
        map.put("externalToken", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.initdata.MtsOnboardingInitData, ru.valvonex.models.auth.ExternalToken>() {

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final JsonParser jp, final JsonNode node) throws IOException {
                // The nested ExternalToken is parsed by JacksonJsoner.readObject, which receives
                // both the parser and the node along with the target class.
                object.externalToken = JacksonJsoner.readObject(jp, node, ru.valvonex.models.auth.ExternalToken.class);
            }

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                // Must read what Serializer.write below writes for the same class, or the Parcel
                // read falls out of step with the Parcel write.
                object.externalToken = Serializer.read(parcel, ru.valvonex.models.auth.ExternalToken.class);
            }

            @Override
            public void write(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                Serializer.write(parcel, object.externalToken, ru.valvonex.models.auth.ExternalToken.class);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData out, final ru.valvonex.models.screen.initdata.MtsOnboardingInitData in) {
                // The copy comes from Copier.cloneObject rather than from sharing the reference,
                // so out receives whatever copy that helper produces.
                out.externalToken = Copier.cloneObject(in.externalToken, ru.valvonex.models.auth.ExternalToken.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.MtsOnboardingInitData.externalToken";
            }
        });
        map.put("onboardingType", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.initdata.MtsOnboardingInitData, ru.valvonex.models.screen.initdata.MtsOnboardingInitData.OnboardingType>() {

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final JsonParser jp, final JsonNode node) throws IOException {
                // The token's text is passed to readEnum. A JSON null, object or array gives null
                // text, because that is what getValueAsString returns for those tokens.
                object.onboardingType = JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.screen.initdata.MtsOnboardingInitData.OnboardingType.class);
            }

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                // Paired with Serializer.writeEnum in write, so each enum value must be read with
                // the same class that the field holds.
                object.onboardingType = Serializer.readEnum(parcel, ru.valvonex.models.screen.initdata.MtsOnboardingInitData.OnboardingType.class);
            }

            @Override
            public void write(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                Serializer.writeEnum(parcel, object.onboardingType);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData out, final ru.valvonex.models.screen.initdata.MtsOnboardingInitData in) {
                // Copying the reference is enough because each enum constant is a single shared
                // instance.
                out.onboardingType = in.onboardingType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.MtsOnboardingInitData.onboardingType";
            }
        });
        map.put("phone", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.initdata.MtsOnboardingInitData, String>() {

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final JsonParser jp, final JsonNode node) throws IOException {
                // Interning the phone text means equal numbers read repeatedly share one String.
                // The null check avoids calling intern on null.
                object.phone = jp.getValueAsString();
                if (object.phone != null) object.phone = object.phone.intern();
            }

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                // The Parcel read interns the text in the same way as the JSON read, and
                // readString is paired with writeString below.
                object.phone = parcel.readString();
                if (object.phone != null) object.phone = object.phone.intern();
            }

            @Override
            public void write(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                parcel.writeString(object.phone);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData out, final ru.valvonex.models.screen.initdata.MtsOnboardingInitData in) {
                out.phone = in.phone;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.MtsOnboardingInitData.phone";
            }
        });
        map.put("scenarioType", new JacksonJsoner.FieldInfo<ru.valvonex.models.screen.initdata.MtsOnboardingInitData, ru.valvonex.models.screen.initdata.MtsOnboardingInitData.ScenarioType>() {

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final JsonParser jp, final JsonNode node) throws IOException {
                // Read the same way as onboardingType: the token's text goes to readEnum together
                // with the ScenarioType class.
                object.scenarioType = JacksonJsoner.readEnum(jp.getValueAsString(), ru.valvonex.models.screen.initdata.MtsOnboardingInitData.ScenarioType.class);
            }

            @Override
            public void read(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                // Paired with Serializer.writeEnum in the write below, using the ScenarioType
                // class.
                object.scenarioType = Serializer.readEnum(parcel, ru.valvonex.models.screen.initdata.MtsOnboardingInitData.ScenarioType.class);
            }

            @Override
            public void write(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData object, final Parcel parcel) {
                Serializer.writeEnum(parcel, object.scenarioType);
            }

            @Override
            public void clone(final ru.valvonex.models.screen.initdata.MtsOnboardingInitData out, final ru.valvonex.models.screen.initdata.MtsOnboardingInitData in) {
                // An enum reference copy: out and in end up holding the same constant.
                out.scenarioType = in.scenarioType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.MtsOnboardingInitData.scenarioType";
            }
        });
    }

}
