/*
 * Stores an Android key code and reports whether it is the volume-up or volume-down key.
 */
package ua.solletec.olltv.event;

import android.view.KeyEvent;

public class VolumeIsChangedEvent {

  public VolumeIsChangedEvent(int keyCode) {
    mKeyCode = keyCode;
  }

  private final int mKeyCode;

  /**
   * Any other key code makes both isUp and isDown return false.
   */
  public boolean isUp() {
    return KeyEvent.KEYCODE_VOLUME_UP == mKeyCode;
  }

  public boolean isDown() {
    return KeyEvent.KEYCODE_VOLUME_DOWN == mKeyCode;
  }
}
