/*
 * Maps the two fields of AdvCampaign: a string array of models and a vendor string. fill registers
 * one handler per field. The array handler hands its JSON, Parcel and copy work to
 * JacksonJsoner.readArray, Serializer's string-array methods and Copier.cloneArray. The vendor
 * handler works directly on the parser and the Parcel and interns what it reads.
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
import ru.valvonex.models.adv.AdvCampaign;

public final class AdvCampaignObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdvCampaign();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdvCampaign[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1117485844;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("models", new JacksonJsoner.FieldInfo<AdvCampaign, String[]>() {
            @Override
            public void read(AdvCampaign object, JsonParser parser, JsonNode node) throws IOException {
                // readArray reads String elements. Passing toArray a zero-length String array only
                // supplies the element type, so the result is allocated at the exact element
                // count; for example, three JSON entries give a String[3].
                object.models = JacksonJsoner.readArray(parser, node, String.class).toArray(new String[0]);
            }

            @Override
            public void read(AdvCampaign object, Parcel parcel) {
                object.models = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(AdvCampaign object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.models);
            }

            @Override
            public void clone(AdvCampaign to, AdvCampaign from) {
                // The array goes through Copier.cloneArray with String.class instead of plain
                // assignment, which would leave both campaigns pointing at one mutable array.
                to.models = Copier.cloneArray(from.models, String.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvCampaign.models";
            }
        });

        map.put("vendor", new JacksonJsoner.FieldInfo<AdvCampaign, String>() {
            @Override
            public void read(AdvCampaign object, JsonParser parser, JsonNode node) throws IOException {
                object.vendor = parser.getValueAsString();
                // vendor values are interned after a null check, the same as in the Parcel read
                // below, so each vendor string read becomes the pooled instance.
                if (object.vendor != null) object.vendor = object.vendor.intern();
            }

            @Override
            public void read(AdvCampaign object, Parcel parcel) {
                object.vendor = parcel.readString();
                if (object.vendor != null) object.vendor = object.vendor.intern();
            }

            @Override
            public void write(AdvCampaign object, Parcel parcel) {
                parcel.writeString(object.vendor);
            }

            @Override
            public void clone(AdvCampaign to, AdvCampaign from) {
                to.vendor = from.vendor;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvCampaign.vendor";
            }
        });
    }
}
