/*
 * An event that carries a highlight id string, fixed at construction and returned unchanged by
 * getHighlightId. A null id passes through as given.
 */
package ua.solletec.olltv.player.bus.events;

public class HighlightClickEvent {

    private static final String TAG = HighlightClickEvent.class.getSimpleName();

    private String highlightId;

    public HighlightClickEvent(String highlightId) {
        this.highlightId = highlightId;
    }

    public String getHighlightId() {
        return highlightId;
    }
}
