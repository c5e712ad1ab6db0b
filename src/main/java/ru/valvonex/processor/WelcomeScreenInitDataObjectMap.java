/*
 * Binds WelcomeScreenInitData to the mapping framework: create and createArray build instances and
 * arrays, and fill registers five field handlers. Each handler reads its field from a Jackson
 * parser or a Parcel, writes it to a Parcel, copies it between two instances, and reports a
 * qualified name. The nested ageRestriction object goes to JacksonJsoner, Serializer and Copier,
 * the scenarioType enum goes to readEnum and writeEnum, the two flags travel as single bytes, and
 * the index travels as an int. Nothing here ties isBoySelected to isGirlSelected or checks
 * selectedAgeRestrictionIndex against ageRestriction; each field is handled on its own.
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
import ru.valvonex.models.profile.AgeRestriction;
import ru.valvonex.models.screen.initdata.WelcomeScreenInitData;

public final class WelcomeScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The cls argument is not consulted; the result is always a fresh WelcomeScreenInitData behind
     * an unchecked cast.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new WelcomeScreenInitData();
    }

    /**
     * Every slot of the returned array starts as null; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new WelcomeScreenInitData[size];
    }

    /**
     * Registers five handlers keyed by field name; put replaces any handler already stored under
     * the same key.
     */
    @Override
    public void fill(Map hash) {
        hash.put("ageRestriction", new JacksonJsoner.FieldInfo<WelcomeScreenInitData, AgeRestriction>() {
            @Override
            public void read(WelcomeScreenInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // Parsed by JacksonJsoner with AgeRestriction as the target type; rootNode is
                // passed through unchanged.
                object.ageRestriction = JacksonJsoner.readObject(jp, rootNode, AgeRestriction.class);
            }
        
            @Override
            public void read(WelcomeScreenInitData object, Parcel parcel) {
                // Serializer must read the layout that the write handler below produces for
                // AgeRestriction.
                object.ageRestriction = Serializer.read(parcel, AgeRestriction.class);
            }
        
            @Override
            public void write(WelcomeScreenInitData object, Parcel parcel) {
                Serializer.write(parcel, object.ageRestriction, AgeRestriction.class);
            }
        
            @Override
            public void clone(WelcomeScreenInitData to, WelcomeScreenInitData from) {
                // The nested object goes through Copier.cloneObject rather than the direct
                // assignment used for the other four fields.
                to.ageRestriction = Copier.cloneObject(from.ageRestriction, AgeRestriction.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.WelcomeScreenInitData.ageRestriction";
            }
        
        });
    
        hash.put("isBoySelected", new JacksonJsoner.FieldInfoBoolean<WelcomeScreenInitData>() {
            @Override
            public void read(WelcomeScreenInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // tryParseBoolean converts the JSON token; the Parcel form below is one byte.
                object.isBoySelected = JacksonJsoner.tryParseBoolean(jp);
            }
        
            @Override
            public void read(WelcomeScreenInitData object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0, or any other value such as 2, reads as
                // false.
                object.isBoySelected = parcel.readByte() == 1;
            }
        
            @Override
            public void write(WelcomeScreenInitData object, Parcel parcel) {
                // Writes exactly 1 or 0, so the read above restores the same flag.
                parcel.writeByte(object.isBoySelected ? (byte) 1 : (byte) 0);
            }
        
            @Override
            public void clone(WelcomeScreenInitData to, WelcomeScreenInitData from) {
                to.isBoySelected = from.isBoySelected;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.WelcomeScreenInitData.isBoySelected";
            }
        
        });
    
        hash.put("isGirlSelected", new JacksonJsoner.FieldInfoBoolean<WelcomeScreenInitData>() {
            @Override
            public void read(WelcomeScreenInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                object.isGirlSelected = JacksonJsoner.tryParseBoolean(jp);
            }
        
            @Override
            public void read(WelcomeScreenInitData object, Parcel parcel) {
                object.isGirlSelected = parcel.readByte() == 1;
            }
        
            @Override
            public void write(WelcomeScreenInitData object, Parcel parcel) {
                parcel.writeByte(object.isGirlSelected ? (byte) 1 : (byte) 0);
            }
        
            @Override
            public void clone(WelcomeScreenInitData to, WelcomeScreenInitData from) {
                to.isGirlSelected = from.isGirlSelected;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.WelcomeScreenInitData.isGirlSelected";
            }
        
        });
    
        hash.put("scenarioType", new JacksonJsoner.FieldInfo<WelcomeScreenInitData, WelcomeScreenInitData.ScenarioType>() {
            @Override
            public void read(WelcomeScreenInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // The token is first turned into text, which is null for a JSON null or a
                // non-scalar token, and that text is handed to readEnum with the ScenarioType
                // class.
                object.scenarioType = JacksonJsoner.readEnum(jp.getValueAsString(), WelcomeScreenInitData.ScenarioType.class);
            }



            @Override
            public void read(WelcomeScreenInitData object, Parcel parcel) {
                // Serializer.readEnum must be kept in step with Serializer.writeEnum below, since
                // it consumes what writeEnum produces.
                object.scenarioType = Serializer.readEnum(parcel,  WelcomeScreenInitData.ScenarioType.class);
            }

            @Override
            public void write(WelcomeScreenInitData object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.scenarioType);
            }

            @Override
            public void clone(WelcomeScreenInitData to, WelcomeScreenInitData from) {
                // Enum constants are single instances, so assigning the reference copies the value
                // fully.
                to.scenarioType = from.scenarioType;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.WelcomeScreenInitData.scenarioType";
            }

        });

        hash.put("selectedAgeRestrictionIndex", new JacksonJsoner.FieldInfoInt<WelcomeScreenInitData>() {
            @Override
            public void read(WelcomeScreenInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // The JSON value is converted by tryParseInteger, while the Parcel path below uses
                // a readInt and writeInt pair.
                object.selectedAgeRestrictionIndex = JacksonJsoner.tryParseInteger(jp);
            }
        
            @Override
            public void read(WelcomeScreenInitData object, Parcel parcel) {
                object.selectedAgeRestrictionIndex = parcel.readInt();
            }
        
            @Override
            public void write(WelcomeScreenInitData object, Parcel parcel) {
                parcel.writeInt(object.selectedAgeRestrictionIndex);
            }
        
            @Override
            public void clone(WelcomeScreenInitData to, WelcomeScreenInitData from) {
                to.selectedAgeRestrictionIndex = from.selectedAgeRestrictionIndex;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.WelcomeScreenInitData.selectedAgeRestrictionIndex";
            }
        
        });
    
    }
    /**
     * Always returns the same literal; nothing in this class derives or changes it.
     */
    @Override
    public int getCurrentVersion() {
        return -1075582611;
    }
}
