/*
 * Binds WelcomeBottomItemState to the mapping framework: create and createArray build instances
 * and arrays, and fill registers handlers for two button texts and one visibility flag. Each
 * handler reads its field from a Jackson parser or a Parcel, writes it to a Parcel, copies it
 * between two instances, and reports a qualified name. The texts are interned whenever they are
 * read, and the flag travels through a Parcel as a single byte.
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
import ru.valvonex.models.screen.state.WelcomeBottomItemState;

public final class WelcomeBottomItemStateObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The cls argument is not consulted; the result is always a fresh WelcomeBottomItemState
     * behind an unchecked cast.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new WelcomeBottomItemState();
    }

    /**
     * Every slot of the returned array starts as null; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new WelcomeBottomItemState[size];
    }

    /**
     * Registers three handlers keyed by field name; put replaces any handler already stored under
     * the same key.
     */
    @Override
    public void fill(Map hash) {
        hash.put("actionButtonText", new JacksonJsoner.FieldInfo<WelcomeBottomItemState, String>() {
            @Override
            public void read(WelcomeBottomItemState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // A JSON null or a token with no text form leaves actionButtonText null, and the
                // null check below then skips interning.
                object.actionButtonText = jp.getValueAsString();
                if (object.actionButtonText != null) {
                    object.actionButtonText = object.actionButtonText.intern();
                }
            }
        
            @Override
            public void read(WelcomeBottomItemState object, Parcel parcel) {
                // Interning on the Parcel path matches the JSON path, so equal texts share one
                // String instance whichever way they arrive.
                object.actionButtonText = parcel.readString();
                if (object.actionButtonText != null) {
                    object.actionButtonText = object.actionButtonText.intern();
                }
            }
        
            @Override
            public void write(WelcomeBottomItemState object, Parcel parcel) {
                parcel.writeString(object.actionButtonText);
            }
        
            @Override
            public void clone(WelcomeBottomItemState to, WelcomeBottomItemState from) {
                to.actionButtonText = from.actionButtonText;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeBottomItemState.actionButtonText";
            }
        
        });
    
        hash.put("isNextTextVisible", new JacksonJsoner.FieldInfoBoolean<WelcomeBottomItemState>() {
            @Override
            public void read(WelcomeBottomItemState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // tryParseBoolean converts the JSON token; the Parcel form below is a byte
                // instead.
                object.isNextTextVisible = JacksonJsoner.tryParseBoolean(jp);
            }
        
            @Override
            public void read(WelcomeBottomItemState object, Parcel parcel) {
                // A byte of 1 gives true; every other value, for example 0 or 2, gives false.
                object.isNextTextVisible = parcel.readByte() == 1;
            }
        
            @Override
            public void write(WelcomeBottomItemState object, Parcel parcel) {
                // Only 1 or 0 is written, so reading the byte back restores the same flag.
                parcel.writeByte(object.isNextTextVisible ? (byte) 1 : (byte) 0);
            }
        
            @Override
            public void clone(WelcomeBottomItemState to, WelcomeBottomItemState from) {
                to.isNextTextVisible = from.isNextTextVisible;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeBottomItemState.isNextTextVisible";
            }
        
        });
    
        hash.put("skipButtonText", new JacksonJsoner.FieldInfo<WelcomeBottomItemState, String>() {
            @Override
            public void read(WelcomeBottomItemState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // skipButtonText is read and interned exactly like actionButtonText.
                object.skipButtonText = jp.getValueAsString();
                if (object.skipButtonText != null) {
                    object.skipButtonText = object.skipButtonText.intern();
                }
            }
        
            @Override
            public void read(WelcomeBottomItemState object, Parcel parcel) {
                object.skipButtonText = parcel.readString();
                if (object.skipButtonText != null) {
                    object.skipButtonText = object.skipButtonText.intern();
                }
            }
        
            @Override
            public void write(WelcomeBottomItemState object, Parcel parcel) {
                parcel.writeString(object.skipButtonText);
            }
        
            @Override
            public void clone(WelcomeBottomItemState to, WelcomeBottomItemState from) {
                // Strings are immutable, so sharing the reference between to and from is enough.
                to.skipButtonText = from.skipButtonText;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.WelcomeBottomItemState.skipButtonText";
            }
        
        });
    
    }
    /**
     * Always returns the same literal; nothing in this class derives or changes it.
     */
    @Override
    public int getCurrentVersion() {
        return -1391543672;
    }
}
