/*
 * Declares a realtime source by the event names and listeners it registers.
 */
package ua.solletec.olltv.datalayer.websocket.service

import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

interface RealtimeService {

    val events: Map<String, RealtimeEventListener>
}
