package ru.valvonex.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ru.valvonex.logging.L;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.user.User;

/**
 * Reads the user an earlier SDK version kept (JSON under "user" in its preferences file), so an
 * update keeps the signed-in user; the old entry is removed once read.
 */
public class UserReaderForOldModel {

    private static final String OLD_PREFS_NAME = "user_prefs";
    private static final String OLD_KEY_USER = "user";

    public User readAndRemove(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(OLD_PREFS_NAME, Context.MODE_PRIVATE);
        final String json = preferences.getString(OLD_KEY_USER, null);
        if (TextUtils.isEmpty(json)) return null;
        preferences.edit().remove(OLD_KEY_USER).apply();
        try {
            return Jsoner.read(json, User.class);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }
}
