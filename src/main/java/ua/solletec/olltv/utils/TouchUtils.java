package ua.solletec.olltv.utils;

import android.view.View;

public class TouchUtils {

    /**
     * x and y are window coordinates; true when they fall inside the view's bounds in the window.
     */
    public static boolean touchIsInsideOfView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
