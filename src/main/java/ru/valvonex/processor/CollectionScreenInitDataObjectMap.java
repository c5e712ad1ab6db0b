/*
 * Describes how CollectionScreenInitData is created and how its two fields are moved between JSON,
 * a Parcel and a copy. fill registers a handler for collectionInfo, a nested CollectionInfo passed
 * through the generic object helpers. It registers another for isNeedLoadCollectionInfo, a boolean
 * stored as a single byte. Each handler keeps its JSON read, Parcel read, Parcel write and clone
 * in step for its own field.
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
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.screen.initdata.CollectionScreenInitData;

public final class CollectionScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored and a new CollectionScreenInitData is returned.
        return (T) new CollectionScreenInitData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new CollectionScreenInitData[size];
    }

    @Override
    public int getCurrentVersion() {
        return -1466145473;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("collectionInfo", new JacksonJsoner.FieldInfo<CollectionScreenInitData, CollectionInfo>() {
            @Override
            public void read(CollectionScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                // readObject builds the nested CollectionInfo from the parser and node, using the
                // class passed.
                object.collectionInfo = JacksonJsoner.readObject(parser, node, CollectionInfo.class);
            }

            @Override
            public void read(CollectionScreenInitData object, Parcel parcel) {
                // Matches the Serializer.write below; both must name CollectionInfo.class.
                object.collectionInfo = Serializer.read(parcel, CollectionInfo.class);
            }

            @Override
            public void write(CollectionScreenInitData object, Parcel parcel) {
                Serializer.write(parcel, object.collectionInfo, CollectionInfo.class);
            }

            @Override
            public void clone(CollectionScreenInitData to, CollectionScreenInitData from) {
                // The nested info goes through Copier.cloneObject instead of plain assignment.
                to.collectionInfo = Copier.cloneObject(from.collectionInfo, CollectionInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.CollectionScreenInitData.collectionInfo";
            }
        });

        map.put("isNeedLoadCollectionInfo", new JacksonJsoner.FieldInfoBoolean<CollectionScreenInitData>() {
            @Override
            public void read(CollectionScreenInitData object, JsonParser parser, JsonNode node) throws IOException {
                object.isNeedLoadCollectionInfo = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(CollectionScreenInitData object, Parcel parcel) {
                // A byte of 1 reads as true; any other byte, such as 0 or 2, reads as false.
                object.isNeedLoadCollectionInfo = parcel.readByte() == 1;
            }

            @Override
            public void write(CollectionScreenInitData object, Parcel parcel) {
                // Writes 1 for true and 0 for false, so a round trip keeps the flag.
                parcel.writeByte((byte) (object.isNeedLoadCollectionInfo ? 1 : 0));
            }

            @Override
            public void clone(CollectionScreenInitData to, CollectionScreenInitData from) {
                // Primitive copy by value.
                to.isNeedLoadCollectionInfo = from.isNeedLoadCollectionInfo;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.CollectionScreenInitData.isNeedLoadCollectionInfo";
            }
        });
    }
}
