/*
 * Gives the mapping layer fresh VerimatrixChallenge instances and arrays to fill. In fill it
 * registers one handler per JSON key, and each handler binds a field to four operations: reading
 * it from a Jackson parser, reading it from a Parcel, writing it to a Parcel, and copying it from
 * one instance to another. The map key is the JSON property name, while getName returns the fully
 * qualified field name. Strings are interned after every read; the ints, the long and the boolean
 * are copied by value. getCurrentVersion reports a fixed number alongside these handlers.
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
import ru.valvonex.models.user.VerimatrixChallenge;

public final class VerimatrixChallengeObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        // The class argument is ignored and a VerimatrixChallenge is always returned. Because of
        // the unchecked cast, a mismatched T fails only with ClassCastException, at the point
        // where the caller uses the result.
        return (T) new VerimatrixChallenge();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        // The array's runtime component type is VerimatrixChallenge, so storing another type in it
        // throws ArrayStoreException. A negative size throws NegativeArraySizeException.
        return (T[]) new VerimatrixChallenge[size];
    }

    @Override
    public int getCurrentVersion() {
        // Returned unchanged on every call. Nothing here derives it from the registered fields, so
        // adding or removing a handler in fill does not alter it.
        return 1609308113;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // Each handler's parcel read and write use the same primitive, here readInt with writeInt.
        // This keeps the read matched to what was written. Changing one side alone would make the
        // read no longer match the bytes the write produced.
        map.put("count", new JacksonJsoner.FieldInfoInt<VerimatrixChallenge>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                object.count = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                object.count = parcel.readInt();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeInt(object.count);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.count = from.count;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.count";
            }
        });

        map.put("seed", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                // Jackson's getValueAsString returns the text of a string token and the text form
                // of other scalars, so a JSON 42 becomes "42". It returns null for JSON null,
                // objects and arrays.
                object.seed = parser.getValueAsString();
                // The null guard keeps intern from throwing a NullPointerException. Interning
                // makes equal seed values share one String instance.
                if (object.seed != null) object.seed = object.seed.intern();
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                // The parcel path interns as well, so values restored from a Parcel share
                // instances with values parsed from JSON.
                object.seed = parcel.readString();
                if (object.seed != null) object.seed = object.seed.intern();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeString(object.seed);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                // Copying the reference is enough because String is immutable.
                to.seed = from.seed;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.seed";
            }
        });

        // Handled exactly like seed: the same null-guarded interning on both read paths, and a
        // shared reference on clone.
        map.put("sign", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                object.sign = parser.getValueAsString();
                if (object.sign != null) object.sign = object.sign.intern();
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                object.sign = parcel.readString();
                if (object.sign != null) object.sign = object.sign.intern();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeString(object.sign);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.sign = from.sign;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.sign";
            }
        });

        // size mirrors count: tryParseInteger for JSON, readInt and writeInt on the parcel, and
        // plain assignment on clone.
        map.put("size", new JacksonJsoner.FieldInfoInt<VerimatrixChallenge>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                object.size = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                object.size = parcel.readInt();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeInt(object.size);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.size = from.size;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.size";
            }
        });

        map.put("valid_thru", new JacksonJsoner.FieldInfoLong<VerimatrixChallenge>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                // valid_thru is a long, so it uses tryParseLong and a writeLong/readLong pair
                // instead of the int calls.
                object.valid_thru = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                object.valid_thru = parcel.readLong();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeLong(object.valid_thru);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.valid_thru = from.valid_thru;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.valid_thru";
            }
        });

        map.put("verimatrix_id", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                object.verimatrix_id = parser.getValueAsString();
                if (object.verimatrix_id != null) object.verimatrix_id = object.verimatrix_id.intern();
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                object.verimatrix_id = parcel.readString();
                if (object.verimatrix_id != null) object.verimatrix_id = object.verimatrix_id.intern();
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                parcel.writeString(object.verimatrix_id);
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.verimatrix_id = from.verimatrix_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.verimatrix_id";
            }
        });

        map.put("xored", new JacksonJsoner.FieldInfoBoolean<VerimatrixChallenge>() {
            @Override
            public void read(VerimatrixChallenge object, JsonParser parser, JsonNode node) throws IOException {
                object.xored = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(VerimatrixChallenge object, Parcel parcel) {
                // Only a byte equal to 1 reads as true; 0, 2 or any other value reads as false.
                object.xored = parcel.readByte() == 1;
            }

            @Override
            public void write(VerimatrixChallenge object, Parcel parcel) {
                // Writes 1 for true and 0 for false, and the read above maps that pair back
                // exactly.
                parcel.writeByte((byte) (object.xored ? 1 : 0));
            }

            @Override
            public void clone(VerimatrixChallenge to, VerimatrixChallenge from) {
                to.xored = from.xored;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.user.VerimatrixChallenge.xored";
            }
        });
    }
}
