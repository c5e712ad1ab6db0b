/*
 * Describes how an AdditionalDataInfo is read, written and copied, with one handler per field: an
 * int id, a string type and a boolean paid flag. fill puts each handler into the caller's map,
 * keyed by the exact field name. Each handler offers a JSON read, a Parcel read, a Parcel write, a
 * copy and a fully qualified name for its one field.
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
import ru.valvonex.models.content.AdditionalDataInfo;

public final class AdditionalDataInfoObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cl) {
        return (T) new AdditionalDataInfo();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int size) {
        return (T[]) new AdditionalDataInfo[size];
    }

    @Override
    public int getCurrentVersion() {
        return -171698860;
    }

    @Override
    public void fill(Map<String, IFieldInfo> map) {
        // FieldInfoInt marks this as a primitive int field, so the value can never be null and
        // clone copies it by value.
        map.put("additional_data_id", new JacksonJsoner.FieldInfoInt<AdditionalDataInfo>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.additional_data_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                // readInt pairs with the writeInt in write, so the id crosses the Parcel as the
                // same int type in both directions.
                object.additional_data_id = parcel.readInt();
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeInt(object.additional_data_id);
            }

            @Override
            public void clone(AdditionalDataInfo to, AdditionalDataInfo from) {
                to.additional_data_id = from.additional_data_id;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.additional_data_id";
            }
        });

        map.put("data_type", new JacksonJsoner.FieldInfo<AdditionalDataInfo, String>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.data_type = parser.getValueAsString();
                // intern is called only on a non-null value, because getValueAsString returns null
                // for a JSON null or a non-scalar token.
                if (object.data_type != null) object.data_type = object.data_type.intern();
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                object.data_type = parcel.readString();
                if (object.data_type != null) object.data_type = object.data_type.intern();
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeString(object.data_type);
            }

            @Override
            public void clone(AdditionalDataInfo to, AdditionalDataInfo from) {
                to.data_type = from.data_type;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.data_type";
            }
        });

        // The flag is a primitive boolean, so JSON parsing goes through tryParseBoolean rather
        // than getValueAsString.
        map.put("is_paid", new JacksonJsoner.FieldInfoBoolean<AdditionalDataInfo>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.is_paid = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                // Only a byte equal to 1 gives true. write stores 1 for true and 0 for false, and
                // any other byte, such as 2 or -1, reads back as false.
                object.is_paid = parcel.readByte() == 1;
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeByte((byte) (object.is_paid ? 1 : 0));
            }

            @Override
            public void clone(AdditionalDataInfo to, AdditionalDataInfo from) {
                // Copying the primitive needs no deep copy, and the two objects stay independent.
                to.is_paid = from.is_paid;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.is_paid";
            }
        });
    }
}
