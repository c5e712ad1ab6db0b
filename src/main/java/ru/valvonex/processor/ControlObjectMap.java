/*
 * Describes Control to the mapping layer: factory methods build instances and arrays, and fill
 * registers four handlers under the JSON names action, action_params, caption and
 * groot_identifier. Each handler reads its field from JSON or from a Parcel, writes it to a
 * Parcel, and copies it from one Control to another. The enum action and the nested ActionParams
 * are handled by the JacksonJsoner, Serializer and Copier helpers, while the two strings are read
 * directly and interned. For each field, the Parcel read must mirror its write exactly.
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
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.Control;

public final class ControlObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new Control();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new Control[size];
    }

    @Override
    public int getCurrentVersion() {
        return -423286224;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("action", new JacksonJsoner.FieldInfo<Control, Action>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode node) throws IOException {
                // The JSON value is taken as text first and then matched to an Action constant by
                // readEnum. For a non-scalar JSON value, getValueAsString gives null text.
                object.action = JacksonJsoner.readEnum(parser.getValueAsString(), Action.class);
            }

            @Override
            public void read(Control object, Parcel parcel) {
                object.action = Serializer.readEnum(parcel, Action.class);
            }

            @Override
            public void write(Control object, Parcel parcel) {
                // Paired with Serializer.readEnum in the Parcel read above. Both sides must change
                // together for written parcels to stay readable.
                Serializer.writeEnum(parcel, object.action);
            }

            @Override
            public void clone(Control to, Control from) {
                // Enum constants are singletons, so assigning the reference is a full copy.
                to.action = from.action;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Control.action";
            }
        });

        map.put("action_params", new JacksonJsoner.FieldInfo<Control, ActionParams>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode node) throws IOException {
                // For this nested object, readObject is given both the parser and the node for the
                // current value, plus the ActionParams class to build.
                object.action_params = JacksonJsoner.readObject(parser, node, ActionParams.class);
            }

            @Override
            public void read(Control object, Parcel parcel) {
                object.action_params = Serializer.read(parcel, ActionParams.class);
            }

            @Override
            public void write(Control object, Parcel parcel) {
                Serializer.write(parcel, object.action_params, ActionParams.class);
            }

            @Override
            public void clone(Control to, Control from) {
                // Unlike the enum and string fields, the nested object goes through
                // Copier.cloneObject rather than a plain reference assignment.
                to.action_params = Copier.cloneObject(from.action_params, ActionParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Control.action_params";
            }
        });

        map.put("caption", new JacksonJsoner.FieldInfo<Control, String>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode node) throws IOException {
                object.caption = parser.getValueAsString();
                // The caption is interned only when non-null, since intern on null would throw;
                // equal captions then share a single String.
                if (object.caption != null) object.caption = object.caption.intern();
            }

            @Override
            public void read(Control object, Parcel parcel) {
                object.caption = parcel.readString();
                if (object.caption != null) object.caption = object.caption.intern();
            }

            @Override
            public void write(Control object, Parcel parcel) {
                parcel.writeString(object.caption);
            }

            @Override
            public void clone(Control to, Control from) {
                to.caption = from.caption;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Control.caption";
            }
        });

        // Follows the same pattern as caption: read the value as text, intern it when present, and
        // copy it by reference.
        map.put("groot_identifier", new JacksonJsoner.FieldInfo<Control, String>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode node) throws IOException {
                object.groot_identifier = parser.getValueAsString();
                if (object.groot_identifier != null) object.groot_identifier = object.groot_identifier.intern();
            }

            @Override
            public void read(Control object, Parcel parcel) {
                object.groot_identifier = parcel.readString();
                if (object.groot_identifier != null) object.groot_identifier = object.groot_identifier.intern();
            }

            @Override
            public void write(Control object, Parcel parcel) {
                parcel.writeString(object.groot_identifier);
            }

            @Override
            public void clone(Control to, Control from) {
                // Strings cannot change, so the copy safely shares the reference with the source.
                to.groot_identifier = from.groot_identifier;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.Control.groot_identifier";
            }
        });
    }
}
