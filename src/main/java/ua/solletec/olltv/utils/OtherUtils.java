/*
 * Holds a static helper that takes an activity and an array of progress bars and reads the running
 * device's API level.
 */
package ua.solletec.olltv.utils;

import android.app.Activity;
import android.widget.ProgressBar;

public class OtherUtils {
    public static void setProgressBarColorVf(Activity activity, ProgressBar[] pDialogList){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    }
}
