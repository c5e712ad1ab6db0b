/*
 * Single no-argument callback used to report an error, carrying no details.
 */
package ua.solletec.olltv.player.listener;

public interface ErrorListener {

    void onError();

}
