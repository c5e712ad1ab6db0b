/*
 * Tells the mapping layer how each of the seven fields of a ContentScreenInitData is read from
 * JSON, read from and written to a Parcel, and copied between instances. fill registers one
 * anonymous FieldInfo per JSON key. Booleans travel as a single byte. Arrays go through
 * Serializer.readArray/writeArray and Copier.cloneArray with their element class, and episode uses
 * the fixed Video class. The action and content fields are polymorphic: in a Parcel they are
 * stored as the runtime class name followed by the object, and reading resolves that name back to
 * a class before deserializing. create and createArray supply the instances and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.actions.content.ContentAction;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.initdata.ContentScreenInitData;

public final class ContentScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new ContentScreenInitData();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new ContentScreenInitData[count];
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // action and content share the same class-name-then-object Parcel layout; if the write
        // side of either changes, its read side must change with it.
        map.put("action", new JacksonJsoner.FieldInfo<ContentScreenInitData, ru.valvonex.actions.content.ContentAction>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                // The JSON path asks readObject for the declared ContentAction type and records no
                // class name, unlike the Parcel path below.
                object.action = JacksonJsoner.readObject(jp, node, ru.valvonex.actions.content.ContentAction.class);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                // The first value in this field's Parcel data is the class name that write stored
                // before the object.
                final String className = parcel.readString();
                Class clazz;
                // Class.forName throws when the name is null or no such class can be found, and
                // the catch then falls back to ContentAction so that deserialization still goes
                // ahead with the base type.
                try {
                    clazz = Class.forName(className);
                } catch (Exception e) {
                    clazz = ContentAction.class;
                }
                // The cast succeeds when the resolved class is ContentAction or a subtype; a
                // stored name of any other class makes it throw ClassCastException.
                object.action = (ru.valvonex.actions.content.ContentAction) Serializer.read(parcel, clazz);
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                Class clazz;
                // A null action still writes the base type's name, so the reader always finds a
                // class name first; a subclass instance writes its own class name and is read back
                // with that same class.
                if (object.action == null) {
                    clazz = ContentAction.class;
                } else {
                    clazz = object.action.getClass();
                }
                parcel.writeString(clazz.getName());
                // The object is handed over with the class whose name was just written, which is
                // the class that read resolves on the way back.
                Serializer.write(parcel, object.action, clazz);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                // Clone picks the class the same way write does, using ContentAction when
                // source.action is null, and leaves the copying to Copier.cloneObject.
                final Class clazz = source.action == null ? ContentAction.class : source.action.getClass();
                dest.action = Copier.cloneObject(source.action, clazz);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.action";
            }
        });
        map.put("additionalMaterials", new JacksonJsoner.FieldInfo<ContentScreenInitData, ru.valvonex.models.content.AdditionalDataInfo[]>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                // The collection from readArray is turned into a typed array; toArray with a
                // zero-length argument allocates a new array of exactly the collection's size.
                object.additionalMaterials = JacksonJsoner.readArray(jp, node, ru.valvonex.models.content.AdditionalDataInfo.class).toArray(new ru.valvonex.models.content.AdditionalDataInfo[0]);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                // Unlike the polymorphic fields, this handler writes no class name of its own, so
                // write and read must keep passing the same element class.
                object.additionalMaterials = Serializer.readArray(parcel, ru.valvonex.models.content.AdditionalDataInfo.class);
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                Serializer.writeArray(parcel, object.additionalMaterials, ru.valvonex.models.content.AdditionalDataInfo.class);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                dest.additionalMaterials = Copier.cloneArray(source.additionalMaterials, ru.valvonex.models.content.AdditionalDataInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.additionalMaterials";
            }
        });
        map.put("content", new JacksonJsoner.FieldInfo<ContentScreenInitData, ru.valvonex.models.content.IContent>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                // As with action, JSON uses the declared IContent type, while the Parcel path
                // records and resolves the runtime class.
                object.content = JacksonJsoner.readObject(jp, node, ru.valvonex.models.content.IContent.class);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                final String className = parcel.readString();
                Class clazz;
                try {
                    // Falls back to the IContent interface when the stored name cannot be resolved
                    // to a class.
                    clazz = Class.forName(className);
                } catch (Exception e) {
                    clazz = ru.valvonex.models.content.IContent.class;
                }
                object.content = (ru.valvonex.models.content.IContent) Serializer.read(parcel, clazz);
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                Class clazz;
                if (object.content == null) {
                    clazz = ru.valvonex.models.content.IContent.class;
                } else {
                    clazz = object.content.getClass();
                }
                parcel.writeString(clazz.getName());
                Serializer.write(parcel, object.content, clazz);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                final Class clazz = source.content == null ? ru.valvonex.models.content.IContent.class : source.content.getClass();
                dest.content = Copier.cloneObject(source.content, clazz);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.content";
            }
        });
        map.put("episode", new JacksonJsoner.FieldInfo<ContentScreenInitData, ru.valvonex.models.content.Video>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                object.episode = JacksonJsoner.readObject(jp, node, ru.valvonex.models.content.Video.class);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                // episode has the fixed type Video, so no class name is written or read for it,
                // unlike action and content.
                object.episode = Serializer.read(parcel, ru.valvonex.models.content.Video.class);
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                Serializer.write(parcel, object.episode, ru.valvonex.models.content.Video.class);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                dest.episode = Copier.cloneObject(source.episode, ru.valvonex.models.content.Video.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.episode";
            }
        });
        map.put("isInFavourite", new JacksonJsoner.FieldInfoBoolean<ContentScreenInitData>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                object.isInFavourite = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0 and every other value read as false.
                object.isInFavourite = parcel.readByte() == 1;
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                // Booleans take one byte, 1 for true and 0 for false, which matches the check in
                // read.
                parcel.writeByte(object.isInFavourite ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                dest.isInFavourite = source.isInFavourite;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.isInFavourite";
            }
        });
        map.put("isSubscribedOnNewSeries", new JacksonJsoner.FieldInfoBoolean<ContentScreenInitData>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                object.isSubscribedOnNewSeries = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                object.isSubscribedOnNewSeries = parcel.readByte() == 1;
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                parcel.writeByte(object.isSubscribedOnNewSeries ? (byte) 1 : (byte) 0);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                dest.isSubscribedOnNewSeries = source.isSubscribedOnNewSeries;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.isSubscribedOnNewSeries";
            }
        });
        map.put("seasons", new JacksonJsoner.FieldInfo<ContentScreenInitData, ru.valvonex.models.content.Season[]>() {
            @Override
            public void read(ContentScreenInitData object, JsonParser jp, JsonNode node) throws IOException {
                // Handled the same way as additionalMaterials, with Season as the element type.
                object.seasons = JacksonJsoner.readArray(jp, node, ru.valvonex.models.content.Season.class).toArray(new ru.valvonex.models.content.Season[0]);
            }

            @Override
            public void read(ContentScreenInitData object, Parcel parcel) {
                object.seasons = Serializer.readArray(parcel, ru.valvonex.models.content.Season.class);
            }

            @Override
            public void write(ContentScreenInitData object, Parcel parcel) {
                Serializer.writeArray(parcel, object.seasons, ru.valvonex.models.content.Season.class);
            }

            @Override
            public void clone(ContentScreenInitData dest, ContentScreenInitData source) {
                // Copied through Copier.cloneArray with the element class rather than by assigning
                // source.seasons, unlike the boolean fields.
                dest.seasons = Copier.cloneArray(source.seasons, ru.valvonex.models.content.Season.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ContentScreenInitData.seasons";
            }
        });

    }

    /**
     * Returns a fixed constant that is not derived from the registered fields.
     */
    @Override
    public int getCurrentVersion() {
        return -1488290581;
    }
}
