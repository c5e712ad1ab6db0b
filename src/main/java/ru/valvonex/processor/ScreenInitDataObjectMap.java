/*
 * Lets the mapping layer create, read, write and copy a ScreenInitData, which has one boolean
 * field, isPopup. fill adds its single handler to the caller's map under the JSON key. In a Parcel
 * the flag takes one byte, 1 for true and 0 for false.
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
import ru.valvonex.models.screen.initdata.ScreenInitData;

public final class ScreenInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        // Returns a new ScreenInitData whatever clazz is passed.
        return (T) new ScreenInitData();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new ScreenInitData[size];
    }

    @Override
    public void fill(Map map) {
        map.put("isPopup", new JacksonJsoner.FieldInfoBoolean<ScreenInitData>() {
            @Override
            public void read(ScreenInitData object, JsonParser jp, JsonNode tree) throws IOException {
                object.isPopup = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ScreenInitData object, Parcel in) {
                // The byte is compared to 1, so a stored 1 gives true and 0 or any other byte
                // gives false.
                object.isPopup = in.readByte() == 1;
            }

            @Override
            public void write(ScreenInitData object, Parcel out) {
                out.writeByte((byte) (object.isPopup ? 1 : 0));
            }

            @Override
            public void clone(ScreenInitData to, ScreenInitData from) {
                to.isPopup = from.isPopup;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ScreenInitData.isPopup";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return 64711720;
    }
}
