/*
 * Callback that receives an int position each time a location update is reported.
 */
package ua.solletec.olltv.player.listener;

public interface LocationUpdateListener {

    void onLocationUpdated(int position);

}
