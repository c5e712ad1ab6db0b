/*
 * Two no-argument callbacks, one for buffering starting and one for it ending.
 */
package ua.solletec.olltv.player.listener;

public interface BufferingListener {

    void onBufferingStart();

    void onBufferingEnd();

}
