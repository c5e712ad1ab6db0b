/*
 * Contract for receiving a KeyEvent and returning a boolean result to the caller.
 */
package ua.solletec.olltv.player.interfaces;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean dispatchKeyEvent(KeyEvent event);

}
