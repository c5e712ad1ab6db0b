/*
 * Tells a tablet from a non-tablet by the R.bool.isTablet resource; isSmart is just its negation.
 */
package ua.solletec.olltv.application;

import android.content.Context;

import ua.solletec.olltv.R;

public class DeviceDetector {

    public boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public boolean isSmart(Context context) {
        return !isTablet(context);
    }
}
