package ua.solletec.olltv.player.listener;

/**
 * Listener for showing/hiding UI.
 */
public interface UiListener {

    /**
     * Paired with onHideUi for showing and hiding the UI.
     */
    void onShowUi();

    void onHideUi();

}
