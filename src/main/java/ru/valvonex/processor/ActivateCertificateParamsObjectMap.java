/*
 * Maps the single certificate field of ActivateCertificateParams for the mapping layer. create and
 * createArray build instances and arrays of that class. fill registers one field handler under the
 * JSON key "certificate", and that handler reads the value from a Jackson parser or a Parcel,
 * writes it to a Parcel and copies it between two objects.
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
import ru.valvonex.models.screen.initdata.ChatInitData.ActivateCertificateParams;

public final class ActivateCertificateParamsObjectMap extends ObjectMap<String, IFieldInfo> {
    /**
     * Ignores cl and always builds an ActivateCertificateParams; because the cast is unchecked, a
     * caller that asks for any other type only fails with ClassCastException where it uses the
     * result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new ActivateCertificateParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new ActivateCertificateParams[size];
    }

    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("certificate", new JacksonJsoner.FieldInfo<ActivateCertificateParams, String>() {
            @Override
            public void read(ActivateCertificateParams object, JsonParser parser, JsonNode node) throws IOException {
                object.certificate = parser.getValueAsString();
                // getValueAsString can yield null, for example on a JSON null token, so intern
                // runs only on a non-null value; interning makes equal certificate strings share
                // one pooled instance.
                if (object.certificate != null) object.certificate = object.certificate.intern();
            }

            @Override
            public void read(ActivateCertificateParams object, Parcel parcel) {
                object.certificate = parcel.readString();
                if (object.certificate != null) object.certificate = object.certificate.intern();
            }

            @Override
            public void write(ActivateCertificateParams object, Parcel parcel) {
                parcel.writeString(object.certificate);
            }

            @Override
            public void clone(ActivateCertificateParams to, ActivateCertificateParams from) {
                to.certificate = from.certificate;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ChatInitData.ActivateCertificateParams.certificate";
            }
        });
    }
}
