/*
 * Holds a mixed list of search suggestions and fills it from JSON or from the project's serialized
 * form. JSON reading walks the elements of the data node and picks a concrete class for each from
 * its object_type field. Serialization stores each item's class name next to its value, so reading
 * it back rebuilds the same type. Both read methods only append, so reading into a used instance
 * adds to what it already holds, and the JSON write emits nothing.
 */
package ru.valvonex.models;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.content.CardlistContent;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.ISearchResultItem;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.SearchResultSemanticQuery;

public class AutoCompleteResults extends BaseValue implements CustomJsonable, CustomSerializable {
    /**
     * getItems returns this same list, so changes callers make through it change the stored
     * results.
     */
    private final List<ISearchResultItem> mItems = new ArrayList<>();

    public List<ISearchResultItem> getItems() {
        return mItems;
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        final JsonNode node = jr.getData();

        // One parser over the whole node is created here and handed to every readObject call
        // together with the current child.
        final JsonParser parser = node.traverse();
        for (int i = 0; i < node.size(); ++i) {
            final JsonNode child = node.get(i);
            final JsonNode object_type_node = child.get("object_type");
            // Elements without an object_type field are skipped.
            if (object_type_node != null) {
                ISearchResultItem result = null;
                final String object_type_str = object_type_node.textValue();
                // "video" and "compilation" share one branch. Any other type, such as "foo",
                // matches no case, leaves result null and is dropped.
                switch (object_type_str) {
                    case "video":
                        // "video" and "compilation" are both read as CardlistContent
                    case "compilation":
                        result = JacksonJsoner.readObject(parser, child, CardlistContent.class);
                        break;
                    case "collection":
                        result = JacksonJsoner.readObject(parser, child, CollectionInfo.class);
                        break;
                    case "semantic_query":
                        result = JacksonJsoner.readObject(parser, child, SearchResultSemanticQuery.class);
                        break;
                    case "person":
                        result = JacksonJsoner.readObject(parser, child, Person.class);
                        break;
                }

                if (result != null) {
                    mItems.add(result);
                }
            }
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        //empty
    }

    @Override
    public void read(SerializableReader sr) throws IOException {
        // The count says how many type and value pairs follow, stored under the keys type0/value0,
        // type1/value1 and so on.
        final int itemsSize = sr.readInt("size");
        for (int i = 0; i < itemsSize; ++i) {
            try {
                final String itemClassName = sr.readString("type" + i);
                // Loads the stored class by name and reads the value as that class. A value that
                // is not an ISearchResultItem is silently dropped.
                final Object item = sr.readObject("value" + i, Class.forName(itemClassName));
                if (item instanceof ISearchResultItem) {
                    mItems.add((ISearchResultItem) item);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void write(SerializableWriter sw) {
        // Mirrors read(SerializableReader): the count comes first, then each item's class name and
        // value. Two items give the keys size, type0, value0, type1 and value1.
        sw.writeInt("size", mItems.size());
        for (int i = 0; i < mItems.size(); ++i) {
            sw.writeString("type" + i, mItems.get(i).getClass().getName());
            sw.writeObject("value" + i, mItems.get(i));
        }
    }
}
