/*
 * Describes how a ReportProblemInitData is built, read from JSON, read from and written to a
 * Parcel, and copied, one field at a time. create and createArray supply new instances and arrays.
 * fill puts one handler for each JSON key (categoryId, categoryTitle, isPropose) into the map the
 * caller passes in. Each handler's Parcel read must take exactly what its write put out, so the
 * pairs match by type: int with int, string with string, and one byte for the boolean.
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
import ru.valvonex.models.screen.initdata.ReportProblemInitData;

public final class ReportProblemInitDataObjectMap extends ObjectMap<String, IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        // The clazz argument is ignored, so a ReportProblemInitData comes back through an
        // unchecked cast whatever class is asked for.
        return (T) new ReportProblemInitData();
    }

    @Override
    public <T> T[] createArray(int size) {
        // Returns an array of nulls of the given size, and the cast to T[] is unchecked.
        return (T[]) new ReportProblemInitData[size];
    }

    @Override
    public void fill(Map map) {
        // The key is the JSON field name, while getName returns the fully qualified field path
        // instead.
        map.put("categoryId", new JacksonJsoner.FieldInfoInt<ReportProblemInitData>() {
            @Override
            public void read(ReportProblemInitData object, JsonParser jp, JsonNode tree) throws IOException {
                object.categoryId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ReportProblemInitData object, Parcel in) {
                object.categoryId = in.readInt();
            }

            @Override
            public void write(ReportProblemInitData object, Parcel out) {
                out.writeInt(object.categoryId);
            }

            @Override
            public void clone(ReportProblemInitData to, ReportProblemInitData from) {
                to.categoryId = from.categoryId;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ReportProblemInitData.categoryId";
            }
        });
        map.put("categoryTitle", new JacksonJsoner.FieldInfo<ReportProblemInitData, String>() {
            @Override
            public void read(ReportProblemInitData object, JsonParser jp, JsonNode tree) throws IOException {
                object.categoryTitle = jp.getValueAsString();
                // Interning lets equal titles share one instance. The null check is needed because
                // calling intern on null throws NullPointerException, and getValueAsString gives
                // null for a JSON null.
                if (object.categoryTitle != null) object.categoryTitle = object.categoryTitle.intern();
            }

            @Override
            public void read(ReportProblemInitData object, Parcel in) {
                object.categoryTitle = in.readString();
                if (object.categoryTitle != null) object.categoryTitle = object.categoryTitle.intern();
            }

            @Override
            public void write(ReportProblemInitData object, Parcel out) {
                out.writeString(object.categoryTitle);
            }

            @Override
            public void clone(ReportProblemInitData to, ReportProblemInitData from) {
                // Sharing the reference is a full copy because strings are immutable.
                to.categoryTitle = from.categoryTitle;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ReportProblemInitData.categoryTitle";
            }
        });
        map.put("isPropose", new JacksonJsoner.FieldInfoBoolean<ReportProblemInitData>() {
            @Override
            public void read(ReportProblemInitData object, JsonParser jp, JsonNode tree) throws IOException {
                object.isPropose = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ReportProblemInitData object, Parcel in) {
                // Only a byte of exactly 1 reads back as true and any other byte gives false. The
                // write below only ever emits 0 or 1, so true goes out as 1 and comes back true.
                object.isPropose = in.readByte() == 1;
            }

            @Override
            public void write(ReportProblemInitData object, Parcel out) {
                out.writeByte((byte) (object.isPropose ? 1 : 0));
            }

            @Override
            public void clone(ReportProblemInitData to, ReportProblemInitData from) {
                to.isPropose = from.isPropose;
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.screen.initdata.ReportProblemInitData.isPropose";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return -171698860;
    }
}
