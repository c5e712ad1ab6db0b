/*
 * Gives the mapping layer VerimatrixChallengeResult instances and arrays. In fill it registers a
 * single handler for the JSON key "session", which reads the field from a Jackson parser or a
 * Parcel, writes it to a Parcel, and copies it between instances. getCurrentVersion returns a
 * fixed number, the same literal used by VerimatrixTokenObjectMap.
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
import ru.valvonex.models.user.VerimatrixChallengeResult;

public final class VerimatrixChallengeResultObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is not consulted. The unchecked cast defers any type mismatch to the
        // caller's use of the result.
        return (T) new VerimatrixChallengeResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new VerimatrixChallengeResult[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("session", new JacksonJsoner.FieldInfo<VerimatrixChallengeResult, String>() {
            @Override
            public void read(VerimatrixChallengeResult object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString returns null for JSON null, objects and arrays; the following
                // null guard keeps intern from being called on that null.
                object.session = parser.getValueAsString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(VerimatrixChallengeResult object, Parcel parcel) {
                object.session = parcel.readString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(VerimatrixChallengeResult object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public void clone(VerimatrixChallengeResult to, VerimatrixChallengeResult from) {
                // Sharing the reference is enough because String is immutable.
                to.session = from.session;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallengeResult.session";
            }
        });
    }
}
