package ua.solletec.olltv.datalayer.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.MusicList;

/**
 * The music endpoints answer either with the list itself or wrapped as
 * {"items_block": {...}, "menu": [...]}, like the video library. The wrapper is unwrapped so the
 * list parses the same either way; an empty array or false instead of an object reads as null.
 */
public class ItemsBlockAdapterFactory implements TypeAdapterFactory {

    private static final String ITEMS_BLOCK = "items_block";

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != MusicList.class && type.getRawType() != ItemsBlockEntity.class) {
            return null;
        }
        final boolean unwrap = type.getRawType() == MusicList.class;
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    in.skipValue();
                    return null;
                }
                JsonObject object = elementAdapter.read(in).getAsJsonObject();
                if (unwrap && object.has(ITEMS_BLOCK) && object.get(ITEMS_BLOCK).isJsonObject()) {
                    object = object.getAsJsonObject(ITEMS_BLOCK);
                }
                if (!unwrap && object.has(ITEMS_BLOCK) && !object.get(ITEMS_BLOCK).isJsonObject()) {
                    object.remove(ITEMS_BLOCK);
                }
                return delegate.fromJsonTree(object);
            }
        };
    }
}
