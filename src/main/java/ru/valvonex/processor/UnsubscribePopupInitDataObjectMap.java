/*
 * Binds UnsubscribePopupInitData to the mapping framework: a factory for instances and arrays,
 * plus one handler for each serialised field, which fill registers. Each handler reads its field
 * from a Jackson parser, reads and writes it through a Parcel, copies it between two instances,
 * and reports a qualified name. The nested data object is handed to JacksonJsoner, Serializer and
 * Copier as PollScreenInitData, while the two strings and the int are handled inline. Within each
 * handler the Parcel read mirrors the Parcel write, so the two must change together.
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
import ru.valvonex.models.screen.initdata.PollScreenInitData;
import ru.valvonex.models.screen.initdata.UnsubscribePopupInitData;

public final class UnsubscribePopupInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The cls argument is not consulted: the result is always a fresh UnsubscribePopupInitData
     * behind an unchecked cast, so asking for another type fails only where the result is
     * assigned.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new UnsubscribePopupInitData();
    }

    /**
     * Returns an array of the requested length with every slot null; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new UnsubscribePopupInitData[size];
    }

    /**
     * Adds four handlers keyed by field name; put replaces any handler already stored under the
     * same key.
     */
    @Override
    public void fill(Map hash) {
        hash.put("data", new JacksonJsoner.FieldInfo<UnsubscribePopupInitData, PollScreenInitData>() {
            @Override
            public void read(UnsubscribePopupInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // The nested object is parsed by JacksonJsoner with PollScreenInitData as the
                // target type, and rootNode is passed through unchanged.
                object.data = JacksonJsoner.readObject(jp, rootNode, PollScreenInitData.class);
            }
        
            @Override
            public void read(UnsubscribePopupInitData object, Parcel parcel) {
                object.data = Serializer.read(parcel, PollScreenInitData.class);
            }
        
            @Override
            public void write(UnsubscribePopupInitData object, Parcel parcel) {
                Serializer.write(parcel, object.data, PollScreenInitData.class);
            }
        
            @Override
            public void clone(UnsubscribePopupInitData to, UnsubscribePopupInitData from) {
                // The nested object goes through Copier.cloneObject instead of the direct
                // assignment used for the string and int fields.
                to.data = Copier.cloneObject(from.data, PollScreenInitData.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.UnsubscribePopupInitData.data";
            }
        
        });
    
        hash.put("pageUiId", new JacksonJsoner.FieldInfo<UnsubscribePopupInitData, String>() {
            @Override
            public void read(UnsubscribePopupInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // Jackson's getValueAsString gives null for a JSON null or a token with no text
                // form, such as an object start, and the field then stays null.
                object.pageUiId = jp.getValueAsString();
                // Only non-null values are interned, so equal texts read from many payloads share
                // one String instance.
                if (object.pageUiId != null) {
                    object.pageUiId = object.pageUiId.intern();
                }
            }
        
            @Override
            public void read(UnsubscribePopupInitData object, Parcel parcel) {
                // Interning is repeated on the Parcel path so strings restored from a Parcel are
                // shared the same way as strings parsed from JSON.
                object.pageUiId = parcel.readString();
                if (object.pageUiId != null) {
                    object.pageUiId = object.pageUiId.intern();
                }
            }
        
            @Override
            public void write(UnsubscribePopupInitData object, Parcel parcel) {
                parcel.writeString(object.pageUiId);
            }
        
            @Override
            public void clone(UnsubscribePopupInitData to, UnsubscribePopupInitData from) {
                // Strings are immutable, so a plain reference copy is enough here.
                to.pageUiId = from.pageUiId;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.UnsubscribePopupInitData.pageUiId";
            }
        
        });
    
        hash.put("pageUiTitle", new JacksonJsoner.FieldInfo<UnsubscribePopupInitData, String>() {
            @Override
            public void read(UnsubscribePopupInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                object.pageUiTitle = jp.getValueAsString();
                if (object.pageUiTitle != null) {
                    object.pageUiTitle = object.pageUiTitle.intern();
                }
            }
        
            @Override
            public void read(UnsubscribePopupInitData object, Parcel parcel) {
                object.pageUiTitle = parcel.readString();
                if (object.pageUiTitle != null) {
                    object.pageUiTitle = object.pageUiTitle.intern();
                }
            }
        
            @Override
            public void write(UnsubscribePopupInitData object, Parcel parcel) {
                parcel.writeString(object.pageUiTitle);
            }
        
            @Override
            public void clone(UnsubscribePopupInitData to, UnsubscribePopupInitData from) {
                to.pageUiTitle = from.pageUiTitle;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.UnsubscribePopupInitData.pageUiTitle";
            }
        
        });
    
        hash.put("selectedAnswer", new JacksonJsoner.FieldInfoInt<UnsubscribePopupInitData>() {
            @Override
            public void read(UnsubscribePopupInitData object, JsonParser jp, JsonNode rootNode) throws IOException {
                // The JSON value is converted by JacksonJsoner.tryParseInteger, whereas the Parcel
                // path below uses a readInt and writeInt pair.
                object.selectedAnswer = JacksonJsoner.tryParseInteger(jp);
            }
        
            @Override
            public void read(UnsubscribePopupInitData object, Parcel parcel) {
                object.selectedAnswer = parcel.readInt();
            }
        
            @Override
            public void write(UnsubscribePopupInitData object, Parcel parcel) {
                parcel.writeInt(object.selectedAnswer);
            }
        
            @Override
            public void clone(UnsubscribePopupInitData to, UnsubscribePopupInitData from) {
                to.selectedAnswer = from.selectedAnswer;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.UnsubscribePopupInitData.selectedAnswer";
            }
        
        });
    
    }
    /**
     * Always returns the same literal; nothing in this class derives or changes it.
     */
    @Override
    public int getCurrentVersion() {
        return 1850304199;
    }
}
