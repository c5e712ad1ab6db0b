/*
 * Decides whether to show the rating dialog from two values in the "XTRA.TV.PREFS.FILE"
 * preferences: a CANCEL_KEY flag that suppresses the dialog whenever it is true, and a RATE_KEY
 * counter. showPopupIfNeeded reads both values; once the counter has reached 5, it shows
 * RateDialog and resets the counter to 0.
 */
package ua.solletec.olltv.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.RateDialog;

public class AppRater {

    private static final String TAG = AppRater.class.getCanonicalName();
    public static final String RATE_KEY = "RATE.KEY";
    public static final String CANCEL_KEY = "CANCEL.KEY";
    private Context mContext;

    public AppRater(final Context context) {
        mContext = context;
    }

    public void showPopupIfNeeded() {
        SharedPreferences preferences = mContext.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
        boolean doNotRate = preferences.getBoolean(CANCEL_KEY, false);
        int rate = preferences.getInt(RATE_KEY, 0);
        Log.d(TAG, String.valueOf(rate) + "  " + doNotRate);
        if (doNotRate) {
            return;
        }

        // The counter is written only after the dialog is shown, so below 5 nothing changes. For
        // example, a stored 7 shows the dialog and leaves 0.
        if (rate >= 5) {
            Dialog dialog = RateDialog.createPopup(mContext);
            dialog.show();
            editor.putInt(RATE_KEY, 0);
            editor.apply();
        }
    }
}
