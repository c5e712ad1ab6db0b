/*
 * Snapshot of an integer playing id and a playing flag, both final and assigned in the
 * constructor.
 */
package ua.solletec.olltv.event;

public class RadioEvent {

  private final int mCurrentPlayingId;
  private final boolean mPlaying;

  public RadioEvent(int currentPlayingId, boolean playing) {
    mCurrentPlayingId = currentPlayingId;
    mPlaying = playing;
  }

  public int getCurrentPlayingId() {
    return mCurrentPlayingId;
  }

  public boolean isPlaying() {
    return mPlaying;
  }
}
