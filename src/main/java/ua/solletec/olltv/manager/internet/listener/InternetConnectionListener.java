/*
 * Callback for connectivity changes; onConnected receives the dispatch iterator for self-removal.
 */
package ua.solletec.olltv.manager.internet.listener;

import java.util.Iterator;

public interface InternetConnectionListener {

    public void onConnected(Iterator<InternetConnectionListener> iterator);

    public void onDisconnected();
}
