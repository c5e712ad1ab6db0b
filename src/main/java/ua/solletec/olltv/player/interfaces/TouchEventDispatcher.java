/*
 * Contract for passing a MotionEvent on to an implementer, returning nothing.
 */
package ua.solletec.olltv.player.interfaces;

import android.view.MotionEvent;

public interface TouchEventDispatcher {

    void dispatchTouchEvent(MotionEvent event);

}
