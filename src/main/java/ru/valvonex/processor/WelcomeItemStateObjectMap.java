/*
 * Binds WelcomeItemState to the mapping framework: create and createArray build instances and
 * arrays, and fill registers handlers for its title and subtitle. Each handler reads a string from
 * a Jackson parser or a Parcel, interns it when it is not null, writes it to a Parcel, copies it
 * between instances by reference, and reports a qualified name.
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
import ru.valvonex.models.screen.state.WelcomeItemState;

public final class WelcomeItemStateObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The cls argument is not consulted; the result is always a new WelcomeItemState behind an
     * unchecked cast.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new WelcomeItemState();
    }

    /**
     * All slots of the returned array start as null; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new WelcomeItemState[size];
    }

    /**
     * Two handlers are stored, keyed by field name; an existing handler under either key is
     * replaced.
     */
    @Override
    public void fill(Map hash) {
        hash.put("subtitle", new JacksonJsoner.FieldInfo<WelcomeItemState, String>() {
            @Override
            public void read(WelcomeItemState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // A JSON null, or a token with no text form, leaves subtitle null and skips the
                // interning below.
                object.subtitle = jp.getValueAsString();
                if (object.subtitle != null) {
                    object.subtitle = object.subtitle.intern();
                }
            }
        
            @Override
            public void read(WelcomeItemState object, Parcel parcel) {
                // The Parcel path interns too, so equal strings share one instance whatever their
                // source.
                object.subtitle = parcel.readString();
                if (object.subtitle != null) {
                    object.subtitle = object.subtitle.intern();
                }
            }
        
            @Override
            public void write(WelcomeItemState object, Parcel parcel) {
                parcel.writeString(object.subtitle);
            }
        
            @Override
            public void clone(WelcomeItemState to, WelcomeItemState from) {
                // Strings are immutable, so copying the reference is enough.
                to.subtitle = from.subtitle;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeItemState.subtitle";
            }
        
        });
    
        hash.put("title", new JacksonJsoner.FieldInfo<WelcomeItemState, String>() {
            @Override
            public void read(WelcomeItemState object, JsonParser jp, JsonNode rootNode) throws IOException {
                object.title = jp.getValueAsString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }
        
            @Override
            public void read(WelcomeItemState object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }
        
            @Override
            public void write(WelcomeItemState object, Parcel parcel) {
                parcel.writeString(object.title);
            }
        
            @Override
            public void clone(WelcomeItemState to, WelcomeItemState from) {
                to.title = from.title;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeItemState.title";
            }
        
        });
    
    }
    /**
     * Always returns the same literal; nothing in this class derives or changes it.
     */
    @Override
    public int getCurrentVersion() {
        return -95092022;
    }
}
