/*
 * Maps the single settings field of AuthMethodDetails, which holds a nested AuthMethodSettings
 * object rather than a string. Each direction passes the nested value to a shared helper along
 * with AuthMethodSettings.class: JacksonJsoner for JSON, Serializer for the Parcel, and Copier for
 * cloning.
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
import ru.valvonex.models.auth.AuthMethodDetails;
import ru.valvonex.models.auth.AuthMethodSettings;

public final class AuthMethodDetailsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AuthMethodDetails();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AuthMethodDetails[size];
    }

    @Override
    public int getCurrentVersion() {
        return 406436586;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("settings", new JacksonJsoner.FieldInfo<AuthMethodDetails, AuthMethodSettings>() {
            @Override
            public void read(AuthMethodDetails object, JsonParser parser, JsonNode node) throws IOException {
                // Unlike the string readers, this one forwards both parser and node, because
                // JacksonJsoner.readObject builds the nested object rather than taking a scalar
                // token.
                object.settings = JacksonJsoner.readObject(parser, node, AuthMethodSettings.class);
            }

            @Override
            public void read(AuthMethodDetails object, Parcel parcel) {
                object.settings = Serializer.read(parcel, AuthMethodSettings.class);
            }

            @Override
            public void write(AuthMethodDetails object, Parcel parcel) {
                // Uses the same class argument as the Parcel read above. Keep the two sides
                // matched, or written data will not read back as the same type.
                Serializer.write(parcel, object.settings, AuthMethodSettings.class);
            }

            @Override
            public void clone(AuthMethodDetails to, AuthMethodDetails from) {
                // The nested object goes through Copier.cloneObject instead of having its
                // reference shared between to and from as string fields do.
                to.settings = Copier.cloneObject(from.settings, AuthMethodSettings.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.auth.AuthMethodDetails.settings";
            }
        });
    }
}
