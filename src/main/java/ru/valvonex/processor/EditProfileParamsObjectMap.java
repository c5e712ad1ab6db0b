/*
 * Registers the single profile field of EditProfileParams, a type nested in ChatInitData, under
 * the key profile. Its handler reads a Profile from JSON, moves it through a Parcel with
 * Serializer and copies it with Copier. create and createArray build instances and arrays, and
 * getCurrentVersion returns a fixed nonzero value.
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
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.screen.initdata.ChatInitData.EditProfileParams;

public final class EditProfileParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new EditProfileParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new EditProfileParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return -745606372;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("profile", new JacksonJsoner.FieldInfo<EditProfileParams, Profile>() {
            @Override
            public void read(EditProfileParams object, JsonParser parser, JsonNode node) throws IOException {
                object.profile = JacksonJsoner.readObject(parser, node, Profile.class);
            }

            @Override
            public void read(EditProfileParams object, Parcel parcel) {
                object.profile = Serializer.read(parcel, Profile.class);
            }

            @Override
            public void write(EditProfileParams object, Parcel parcel) {
                Serializer.write(parcel, object.profile, Profile.class);
            }

            @Override
            public void clone(EditProfileParams to, EditProfileParams from) {
                // The copy goes through Copier.cloneObject with Profile.class instead of sharing
                // the reference, so what the two objects share depends on that helper.
                to.profile = Copier.cloneObject(from.profile, Profile.class);
            }

            @Override
            public String getName() {
                // The name includes the enclosing ChatInitData, matching the nested declaration of
                // EditProfileParams.
                return "ru.valvonex.models.screen.initdata.ChatInitData.EditProfileParams.profile";
            }
        });
    }
}
