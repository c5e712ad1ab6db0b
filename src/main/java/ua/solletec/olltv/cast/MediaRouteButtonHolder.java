package ua.solletec.olltv.cast;

public interface MediaRouteButtonHolder {
    /**
     * Implementers build their media route button when this is called.
     */
    void createMediaRouteButton();
}
