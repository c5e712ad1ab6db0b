/*
 * Maps AdvList, which holds an array of Adv entries and an AdvBlockType. fill registers two
 * handlers. The advs handler passes element reading, writing and copying to JacksonJsoner,
 * Serializer and Copier, with Adv.class as the element type. The blockType handler converts
 * between the enum and its JSON string or Parcel form.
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
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;

public final class AdvListObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdvList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdvList[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1486193477;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("advs", new JacksonJsoner.FieldInfo<AdvList, Adv[]>() {
            @Override
            public void read(AdvList object, JsonParser parser, JsonNode node) throws IOException {
                // Each element is read as an Adv through readArray, then copied by toArray into an
                // Adv[] sized to the element count.
                object.advs = JacksonJsoner.readArray(parser, node, Adv.class).toArray(new Adv[0]);
            }

            @Override
            public void read(AdvList object, Parcel parcel) {
                object.advs = Serializer.readArray(parcel, Adv.class);
            }

            @Override
            public void write(AdvList object, Parcel parcel) {
                // write names the same Adv.class that the Parcel read and the JSON read use, so
                // all directions agree on one element type.
                Serializer.writeArray(parcel, object.advs, Adv.class);
            }

            @Override
            public void clone(AdvList to, AdvList from) {
                to.advs = Copier.cloneArray(from.advs, Adv.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvList.advs";
            }
        });

        map.put("blockType", new JacksonJsoner.FieldInfo<AdvList, AdvBlockType>() {
            @Override
            public void read(AdvList object, JsonParser parser, JsonNode node) throws IOException {
                // The enum comes from the token's text. getValueAsString yields null for a JSON
                // null or a non-scalar token, and readEnum receives that value unchanged.
                object.blockType = JacksonJsoner.readEnum(parser.getValueAsString(), AdvBlockType.class);
            }

            @Override
            public void read(AdvList object, Parcel parcel) {
                object.blockType = Serializer.readEnum(parcel, AdvBlockType.class);
            }

            @Override
            public void write(AdvList object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.blockType);
            }

            @Override
            public void clone(AdvList to, AdvList from) {
                // Enum constants are singletons, so sharing the reference is a full copy.
                to.blockType = from.blockType;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.adv.AdvList.blockType";
            }
        });
    }
}
