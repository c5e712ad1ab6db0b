/*
 * An event that carries one int position. The value is set in the constructor and read back
 * through getCurrentPosition, and no setter exists, so it never changes after creation.
 */
package ua.solletec.olltv.player.bus.events;

public class CurrentHighlightPositionChangedEvent {

    private static final String TAG = CurrentHighlightPositionChangedEvent.class.getSimpleName();

    private int currentPosition;

    public CurrentHighlightPositionChangedEvent(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
