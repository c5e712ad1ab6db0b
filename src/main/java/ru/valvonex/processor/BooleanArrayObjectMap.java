/*
 * Converts the single boolean[] field of BooleanArray to and from JSON arrays and a Parcel, and
 * clones it, through one handler registered under "values". create and createArray supply new
 * BooleanArray objects and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import ru.valvonex.mapping.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.BooleanArray;

public final class BooleanArrayObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new BooleanArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new BooleanArray[size];
    }

    @Override
    public int getCurrentVersion() {
        return 2058423690;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("values", new JacksonJsoner.FieldInfo<BooleanArray, boolean[]>() {
            @Override
            public void read(BooleanArray object, JsonParser parser, JsonNode node) throws IOException {
                // readArray gives a List<Boolean>, and each element is unboxed into the primitive
                // array, so every entry in the list must be non-null.
                final java.util.List<Boolean> values = JacksonJsoner.readArray(parser, node, Boolean.class);
                object.values = new boolean[values.size()];
                for (int i = 0; i < object.values.length; i++) object.values[i] = values.get(i);
            }

            @Override
            public void read(BooleanArray object, Parcel parcel) {
                // A negative length stands for a null array: the field becomes null and the loop
                // runs zero times. For example, length 2 followed by bytes 1, 0 gives {true,
                // false}, and any byte other than 1 reads as false.
                final int size = parcel.readInt();
                object.values = size < 0 ? null : new boolean[size];
                for (int i = 0; i < size; i++) object.values[i] = parcel.readByte() == 1;
            }

            @Override
            public void write(BooleanArray object, Parcel parcel) {
                // Writes -1 for null, and otherwise the length followed by one byte per element,
                // which is the layout the Parcel read above expects.
                parcel.writeInt(object.values == null ? -1 : object.values.length);
                if (object.values != null) for (boolean value : object.values) parcel.writeByte((byte) (value ? 1 : 0));
            }

            @Override
            public void clone(BooleanArray to, BooleanArray from) {
                // Copies the contents, so later edits to one object's array don't show up in the
                // other.
                to.values = from.values == null ? null : Arrays.copyOf(from.values, from.values.length);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.BooleanArray.values";
            }
        });
    }
}
