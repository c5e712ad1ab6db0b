/*
 * Fans each reported throwable, with its code, subcode and parameter bundle, out to every
 * registered handler in registration order, and is itself a handler so it can stand where one is
 * expected. Handlers are keyed by their runtime class, so at most one per class is kept. A string
 * overload wraps the message into a bundle before dispatch.
 */
package ru.valvonex.logging.applog;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExceptionManager implements ExceptionHandler {

    public static final String MESSAGE = "message";
    public static final String DETAIL_MESSAGE = "detail_message";
    public static final String CONTENT_ID = "content_id";
    public static final String IS_VIDEO = "is_video";

    private static volatile ExceptionManager sInstance;
    private final static Object sLock = new Object();
    private final Map<Class<?>, ExceptionHandler> mHandlers = new LinkedHashMap<>();

    protected ExceptionManager() {
    }

    public static ExceptionManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ExceptionManager();
                }
            }
        }
        return sInstance;
    }

    public void registerHandler(ExceptionHandler handler) {
        if (handler != null) {
            // A second handler of the same class replaces the first but keeps the first one's
            // place in the dispatch order, since a LinkedHashMap keeps the insertion position of
            // an existing key.
            mHandlers.put(handler.getClass(), handler);
        }
    }

    public void unregisterHandler(ExceptionHandler handler) {
        if (handler != null) {
            // Removes by class, so it drops whichever handler of that class is registered, even a
            // different instance.
            mHandlers.remove(handler.getClass());
        }
    }

    public void unregisterHandler(Class<ExceptionHandler> clazz) {
        mHandlers.remove(clazz);
    }

    @Override
    public void handleException(Throwable throwable, int code, int subcode, Bundle params) {
        for (Map.Entry<Class<?>, ExceptionHandler> entry : mHandlers.entrySet()) {
            entry.getValue().handleException(throwable, code, subcode, params);
        }
    }

    public void handleException(Throwable throwable, int code, int subcode, String message) {
        final Bundle params = buildContentInfoParams(message);
        handleException(throwable, code, subcode, params);
    }

    private static Bundle buildContentInfoParams(String message) {
        Bundle params = new Bundle();
        params.putString(MESSAGE, "Player default message");
        // The fixed MESSAGE entry is always present; DETAIL_MESSAGE is added only for a non-null,
        // non-empty message.
        if (!TextUtils.isEmpty(message)) {
            params.putString(DETAIL_MESSAGE, message);
        }
        return params;
    }
}
