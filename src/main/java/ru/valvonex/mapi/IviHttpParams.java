package ru.valvonex.mapi;

import java.lang.reflect.Array;

import ru.valvonex.model.api.RequestBuilder;

/**
 * Catalogue filter parameters and how a value becomes request parameters: arrays give one
 * parameter per element, empty values and zero ids give none.
 */
public enum IviHttpParams {
    FIELDS("fields"),
    CATEGORY("category"),
    PAID_TYPE("paid_type"),
    EXCLUDE_PAID_TYPE("exclude_paid_type"),
    GENDER("gender"),
    LOCALIZATION_ID("localization_id"),
    SORT("sort"),
    COUNTRY("country"),
    GENRE("genre"),
    YEAR_FROM("year_from"),
    YEAR_TO("year_to"),
    ALLOW_DOWNLOAD("allow_download"),
    EXTEND_LOCALIZATION("extend_localization"),
    ALLOW_SUBTITLES("allow_subtitles"),
    LANGUAGE("language");

    public final String Name;

    IviHttpParams(String name) {
        Name = name;
    }

    /**
     * Adds the value unless it is null, empty, or a number &lt;= 0.
     */
    public void exec(RequestBuilder builder, Object value) {
        if (value == null) return;
        if (value.getClass().isArray()) {
            final int length = Array.getLength(value);
            for (int i = 0; i < length; i++) exec(builder, Array.get(value, i));
        } else if (value instanceof Number) {
            if (((Number) value).doubleValue() > 0) builder.putParam(Name, value);
        } else if (value instanceof Enum) {
            builder.putParam(Name, ((Enum<?>) value).name());
        } else if (!String.valueOf(value).isEmpty()) {
            builder.putParam(Name, value);
        }
    }

    /**
     * Like exec, but a zero number counts as a value.
     */
    public void execNullable(RequestBuilder builder, Object value) {
        if (value instanceof Number) {
            builder.putParam(Name, value);
        } else {
            exec(builder, value);
        }
    }

    /**
     * A set flag is sent as 1; with checkOnly an unset one is left out, otherwise it is sent as 0.
     */
    public void execFlag(RequestBuilder builder, boolean flag, boolean checkOnly) {
        if (flag) {
            builder.putParam(Name, 1);
        } else if (!checkOnly) {
            builder.putParam(Name, 0);
        }
    }
}
