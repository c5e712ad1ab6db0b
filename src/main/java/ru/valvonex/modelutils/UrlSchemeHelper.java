package ru.valvonex.modelutils;

import android.net.Uri;

import ru.valvonex.models.Action;

/** Reads app links of the form scheme://movie/open?id=1 as the {@link Action} they name. */
public final class UrlSchemeHelper {

    private UrlSchemeHelper() {
    }

    /** The action of the link's host and path, or null when it names none. */
    private static Action getAction(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        String path = "/" + uri.getHost() + (uri.getPath() != null ? uri.getPath() : "");
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return Action.fromString(path);
    }

    public static boolean canHandleUri(Uri uri) {
        final Action action = getAction(uri);
        return action != null && Action.SUPPORTED_ACTIONS.contains(action);
    }
}
