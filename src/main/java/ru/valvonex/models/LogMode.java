package ru.valvonex.models;

import ru.valvonex.mapping.value.TokenizedEnum;

/** Which logs go into a report: logcat, the request log, or both. */
public enum LogMode implements TokenizedEnum<LogMode> {
    ALL("all"),
    LOGCAT("logcat"),
    MAPI("mapi");

    public final String Token;

    LogMode(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public LogMode getDefault() {
        return ALL;
    }
}
