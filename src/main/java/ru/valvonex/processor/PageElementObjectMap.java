/*
 * Registers handlers for the two enum fields of PageElement, element_type and text_type, in the
 * map passed to fill, keyed by field name. From JSON each handler takes the current value as a
 * string and hands it, with the enum class, to JacksonJsoner.readEnum. Over a Parcel the value
 * goes through Serializer.readEnum and Serializer.writeEnum. create and createArray supply fresh
 * instances and arrays of PageElement.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.subscription.ElementType;
import ru.valvonex.models.billing.subscription.PageElement;
import ru.valvonex.models.billing.subscription.TextType;

public final class PageElementObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The cl argument is not consulted, so the result is a PageElement whatever class is
        // passed.
        return (T) new PageElement();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new PageElement[size];
    }

    @Override
    public int getCurrentVersion() {
        // Fixed constant returned as is; no code here derives it.
        return 1225421469;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("element_type", new JacksonJsoner.FieldInfo<PageElement, ElementType>() {
            @Override
            public void read(PageElement object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null, an object or an array, so readEnum
                // receives either the scalar's text or null.
                object.element_type = JacksonJsoner.readEnum(parser.getValueAsString(), ElementType.class);
            }

            @Override
            public void read(PageElement object, Parcel parcel) {
                object.element_type = Serializer.readEnum(parcel, ElementType.class);
            }

            @Override
            public void write(PageElement object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.element_type);
            }

            @Override
            public void clone(PageElement to, PageElement from) {
                // Enum constants are singletons, so copying the reference is a full copy.
                to.element_type = from.element_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.subscription.PageElement.element_type";
            }
        });

        map.put("text_type", new JacksonJsoner.FieldInfo<PageElement, TextType>() {
            @Override
            public void read(PageElement object, JsonParser parser, JsonNode node) throws IOException {
                // Same conversion as element_type, with TextType as the target enum.
                object.text_type = JacksonJsoner.readEnum(parser.getValueAsString(), TextType.class);
            }

            @Override
            public void read(PageElement object, Parcel parcel) {
                object.text_type = Serializer.readEnum(parcel, TextType.class);
            }

            @Override
            public void write(PageElement object, Parcel parcel) {
                // Must stay paired with Serializer.readEnum above, which reads back using the same
                // TextType class.
                Serializer.writeEnum(parcel, object.text_type);
            }

            @Override
            public void clone(PageElement to, PageElement from) {
                to.text_type = from.text_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.subscription.PageElement.text_type";
            }
        });
    }
}
