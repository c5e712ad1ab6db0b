/*
 * Single no-argument callback signalling that a live translation has finished.
 */
package ua.solletec.olltv.player.listener;

public interface LiveTranslationIsFinishedListener {

    void onLiveTranslationIsFinished();

}
