/*
 * Binds UserlistMotivationState to the mapping framework: create and createArray build instances
 * and arrays, and fill registers handlers for the two visibility flags and the motivation text.
 * Each handler reads its field from a Jackson parser or a Parcel, writes it to a Parcel, copies it
 * between two instances, and reports a qualified name. Flags travel through a Parcel as one byte
 * each, and the text as an interned string.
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
import ru.valvonex.models.screen.state.UserlistMotivationState;

public final class UserlistMotivationStateObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * The cls argument is not consulted; the result is always a fresh UserlistMotivationState
     * behind an unchecked cast.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new UserlistMotivationState();
    }

    /**
     * Every slot of the returned array starts as null.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new UserlistMotivationState[size];
    }

    /**
     * Registers three handlers keyed by field name; an existing entry under the same key is
     * replaced by put.
     */
    @Override
    public void fill(Map hash) {
        hash.put("isRegistrationVisible", new JacksonJsoner.FieldInfoBoolean<UserlistMotivationState>() {
            @Override
            public void read(UserlistMotivationState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // JSON booleans go through tryParseBoolean, while the Parcel path below encodes
                // the flag as a byte.
                object.isRegistrationVisible = JacksonJsoner.tryParseBoolean(jp);
            }
        
            @Override
            public void read(UserlistMotivationState object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0, or any other value such as 2, reads as
                // false.
                object.isRegistrationVisible = parcel.readByte() == 1;
            }
        
            @Override
            public void write(UserlistMotivationState object, Parcel parcel) {
                // Writes exactly 1 or 0, which the read above maps back, so a round trip keeps the
                // flag.
                parcel.writeByte(object.isRegistrationVisible ? (byte) 1 : (byte) 0);
            }
        
            @Override
            public void clone(UserlistMotivationState to, UserlistMotivationState from) {
                to.isRegistrationVisible = from.isRegistrationVisible;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.UserlistMotivationState.isRegistrationVisible";
            }
        
        });
    
        hash.put("isSubscriptionVisible", new JacksonJsoner.FieldInfoBoolean<UserlistMotivationState>() {
            @Override
            public void read(UserlistMotivationState object, JsonParser jp, JsonNode rootNode) throws IOException {
                object.isSubscriptionVisible = JacksonJsoner.tryParseBoolean(jp);
            }
        
            @Override
            public void read(UserlistMotivationState object, Parcel parcel) {
                object.isSubscriptionVisible = parcel.readByte() == 1;
            }
        
            @Override
            public void write(UserlistMotivationState object, Parcel parcel) {
                parcel.writeByte(object.isSubscriptionVisible ? (byte) 1 : (byte) 0);
            }
        
            @Override
            public void clone(UserlistMotivationState to, UserlistMotivationState from) {
                to.isSubscriptionVisible = from.isSubscriptionVisible;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.UserlistMotivationState.isSubscriptionVisible";
            }
        
        });
    
        hash.put("motivationText", new JacksonJsoner.FieldInfo<UserlistMotivationState, String>() {
            @Override
            public void read(UserlistMotivationState object, JsonParser jp, JsonNode rootNode) throws IOException {
                // getValueAsString gives null for a JSON null or a non-scalar token, which leaves
                // the text null.
                object.motivationText = jp.getValueAsString();
                if (object.motivationText != null) {
                    // Non-null text is interned so equal strings from different payloads share one
                    // instance.
                    object.motivationText = object.motivationText.intern();
                }
            }
        
            @Override
            public void read(UserlistMotivationState object, Parcel parcel) {
                object.motivationText = parcel.readString();
                if (object.motivationText != null) {
                    object.motivationText = object.motivationText.intern();
                }
            }
        
            @Override
            public void write(UserlistMotivationState object, Parcel parcel) {
                parcel.writeString(object.motivationText);
            }
        
            @Override
            public void clone(UserlistMotivationState to, UserlistMotivationState from) {
                // Strings are immutable, so the reference is copied rather than the content.
                to.motivationText = from.motivationText;
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.screen.state.UserlistMotivationState.motivationText";
            }
        
        });
    
    }
    /**
     * Always returns the same literal; nothing in this class derives or changes it.
     */
    @Override
    public int getCurrentVersion() {
        return 1469430117;
    }
}
