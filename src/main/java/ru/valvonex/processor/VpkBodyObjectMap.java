/*
 * Builds, versions and moves a VpkBody field by field between JSON, a Parcel and another VpkBody.
 * fill registers three handlers: two for arrays of VpkBullet and VpkText, and one for a single
 * nested VpkCashback. The arrays use JacksonJsoner.readArray, Serializer.readArray and writeArray,
 * and Copier.cloneArray. The nested object uses the single-object counterparts readObject, read
 * and write, and cloneObject. Each helper call is given the element or object class.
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
import ru.valvonex.models.popupnotification.VpkBody;
import ru.valvonex.models.popupnotification.VpkBullet;
import ru.valvonex.models.popupnotification.VpkCashback;
import ru.valvonex.models.popupnotification.VpkText;

public final class VpkBodyObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // Ignores cl and always returns a new VpkBody; the erased cast defers a mismatch to the
        // caller.
        return (T) new VpkBody();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // A VpkBody[] of size null slots. A negative size throws NegativeArraySizeException.
        return (T[]) new VpkBody[size];
    }

    @Override
    public int getCurrentVersion() {
        // Constant version, unchanged at run time since the map holds no state.
        return 1807221155;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        map.put("bullets", new JacksonJsoner.FieldInfo<VpkBody, VpkBullet[]>() {
            @Override
            public void read(VpkBody object, JsonParser parser, JsonNode node) throws IOException {
                // toArray with a zero-length prototype allocates a VpkBullet[] sized to the
                // collection from readArray, so an empty collection gives a zero-length array.
                object.bullets = JacksonJsoner.readArray(parser, node, VpkBullet.class).toArray(new VpkBullet[0]);
            }

            @Override
            public void read(VpkBody object, Parcel parcel) {
                object.bullets = Serializer.readArray(parcel, VpkBullet.class);
            }

            @Override
            public void write(VpkBody object, Parcel parcel) {
                // The element class lets Serializer handle each bullet by type. texts follows the
                // same read and write pattern.
                Serializer.writeArray(parcel, object.bullets, VpkBullet.class);
            }

            @Override
            public void clone(VpkBody to, VpkBody from) {
                to.bullets = Copier.cloneArray(from.bullets, VpkBullet.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.VpkBody.bullets";
            }
        });

        map.put("cashback", new JacksonJsoner.FieldInfo<VpkBody, VpkCashback>() {
            @Override
            public void read(VpkBody object, JsonParser parser, JsonNode node) throws IOException {
                // Unlike the two arrays, cashback is one nested object, read through readObject
                // with both the parser and the node.
                object.cashback = JacksonJsoner.readObject(parser, node, VpkCashback.class);
            }

            @Override
            public void read(VpkBody object, Parcel parcel) {
                object.cashback = Serializer.read(parcel, VpkCashback.class);
            }

            @Override
            public void write(VpkBody object, Parcel parcel) {
                // Single-object write, the counterpart of Serializer.read in the Parcel read
                // above.
                Serializer.write(parcel, object.cashback, VpkCashback.class);
            }

            @Override
            public void clone(VpkBody to, VpkBody from) {
                // cloneObject is the single-object counterpart of the cloneArray calls used for
                // bullets and texts.
                to.cashback = Copier.cloneObject(from.cashback, VpkCashback.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.VpkBody.cashback";
            }
        });

        map.put("texts", new JacksonJsoner.FieldInfo<VpkBody, VpkText[]>() {
            @Override
            public void read(VpkBody object, JsonParser parser, JsonNode node) throws IOException {
                object.texts = JacksonJsoner.readArray(parser, node, VpkText.class).toArray(new VpkText[0]);
            }

            @Override
            public void read(VpkBody object, Parcel parcel) {
                object.texts = Serializer.readArray(parcel, VpkText.class);
            }

            @Override
            public void write(VpkBody object, Parcel parcel) {
                Serializer.writeArray(parcel, object.texts, VpkText.class);
            }

            @Override
            public void clone(VpkBody to, VpkBody from) {
                // Texts are copied through Copier.cloneArray with VpkText.class, the same way as
                // bullets.
                to.texts = Copier.cloneArray(from.texts, VpkText.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.popupnotification.VpkBody.texts";
            }
        });
    }
}
