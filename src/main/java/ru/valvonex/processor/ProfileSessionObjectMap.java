/*
 * Maps ProfileSession for the mapping layer by registering two handlers: "session" for a String
 * and "uid" for a primitive long. Each handler reads its field from a JSON parser or from a
 * Parcel, writes it to a Parcel, and copies it from one instance to another. getName returns the
 * qualified field name. Both read paths intern the session string when it is non-null, so equal
 * session values share a single String instance.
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
import ru.valvonex.models.profile.ProfileSession;

public final class ProfileSessionObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // cl is ignored, so every call returns a new ProfileSession.
        return (T) new ProfileSession();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ProfileSession[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1995784801;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("session", new JacksonJsoner.FieldInfo<ProfileSession, String>() {
            @Override
            public void read(ProfileSession object, JsonParser parser, JsonNode node) throws IOException {
                object.session = parser.getValueAsString();
                // The null check is needed because intern is called on the instance. When the
                // value comes back null, session stays null instead of throwing a
                // NullPointerException.
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(ProfileSession object, Parcel parcel) {
                object.session = parcel.readString();
                // The same guard on the Parcel path keeps a null readString result as null rather
                // than calling intern on it.
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(ProfileSession object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(ProfileSession to, ProfileSession from) {
                // String is immutable, so both sessions can share this reference.
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.profile.ProfileSession.session";
            }
        });

        map.put("uid", new JacksonJsoner.FieldInfoLong<ProfileSession>() {
            @Override
            public void read(ProfileSession object, JsonParser parser, JsonNode node) throws IOException {
                // uid is a primitive, so whatever tryParseLong returns is stored as is. There is
                // no null state for this field.
                object.uid = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(ProfileSession object, Parcel parcel) {
                object.uid = parcel.readLong();
            }

            @Override
            public void write(ProfileSession object, Parcel parcel) {
                // writeLong here and readLong above must stay a matched pair. Changing the width
                // on one side only would misread the stored value.
                parcel.writeLong(object.uid);
            }

            @Override
            public void clone(ProfileSession to, ProfileSession from) {
                to.uid = from.uid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.profile.ProfileSession.uid";
            }
        });
    }
}
