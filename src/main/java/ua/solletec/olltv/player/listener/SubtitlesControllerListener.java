/*
 * Callbacks to show a subtitle text, clear the shown text, and report readiness.
 */
package ua.solletec.olltv.player.listener;

public interface SubtitlesControllerListener {

    void onShowText(String text);

    void onClearText();

    void onReady();

}
