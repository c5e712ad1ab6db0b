/*
 * Reads, writes and copies a CategoryState one field at a time. fill registers one handler per
 * JSON property name; each handler fills the object from a JSON parser, reads or writes its field
 * on a Parcel, and copies that field between two instances. create and createArray supply the
 * empty objects and arrays that the handlers fill, and getCurrentVersion returns a fixed number
 * kept with the map.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.screen.state.CategoryState;
import ru.valvonex.models.screen.state.CollectionItemState;

public final class CategoryStateObjectMap extends ObjectMap<String, IFieldInfo>
{
    /**
     * Ignores clazz and always builds a CategoryState. The cast is unchecked and T is erased, so a
     * caller that binds T to another type gets a ClassCastException only where it uses the result.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new CategoryState();
    }

    public <T> T[] createArray(int size) {
        return (T[]) new CategoryState[size];
    }

    public void fill(Map map) {
        // The key is the JSON property name, while getName returns the qualified field name. The
        // Parcel read uses readInt to match the writeInt in write.
        map.put("category", new JacksonJsoner.FieldInfoInt<CategoryState>() {
            public void read(CategoryState object, JsonParser jp, JsonNode node) throws IOException {
                object.category = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(CategoryState object, Parcel in) {
                object.category = in.readInt();
            }
            public void write(CategoryState object, Parcel out) {
                out.writeInt(object.category);
            }

            public void clone(CategoryState to, CategoryState from) {
                to.category = from.category;
            }

            public String getName() {
                return "ru.valvonex.models.screen.state.CategoryState.category";
            }
        });
        map.put("items", new JacksonJsoner.FieldInfo<CategoryState, CollectionItemState[]>() {
            public void read(CategoryState object, JsonParser jp, JsonNode node) throws IOException {
                ArrayList<CollectionItemState> arrayList = JacksonJsoner.readArray(jp, node, CollectionItemState.class);
                // The target array is sized to the list length, so toArray fills it directly and
                // items holds the elements read, in order, with no spare slots.
                object.items = arrayList.toArray(new CollectionItemState[arrayList.size()]);
            }

            public void read(CategoryState object, Parcel in) {
                object.items = Serializer.readArray(in, CollectionItemState.class);
            }
            public void write(CategoryState object, Parcel out) {
                Serializer.writeArray(out, object.items, CollectionItemState.class);
            }

            public void clone(CategoryState to, CategoryState from) {
                to.items = Copier.cloneArray(from.items, CollectionItemState.class);
            }

            public String getName() {
                return "ru.valvonex.models.screen.state.CategoryState.items";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return 1152779353;
    }
}
