/*
 * Switches the status bar to dark icons, or back, on windows that expose the vendor-specific
 * LayoutParams class and setExtraFlags method, found through reflection.
 */
package ua.solletec.olltv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean setMiuiStatusBarDarkMode(final Activity activity, boolean darkmode) {
        // setExtraFlags(value, mask) is given darkModeFlag as the mask. Passing the flag sets dark
        // mode, and passing 0 clears just that bit.
        final Window window = activity.getWindow();
        final Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            @SuppressLint("PrivateApi") final Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            final Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
