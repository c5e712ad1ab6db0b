/*
 * Defines a realtime connection contract: open and close it, query its state, emit data under an
 * event name, and add or remove listeners per event name.
 */
package ua.solletec.olltv.datalayer.websocket.connection

import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

interface RealtimeConnection {

    companion object {
        const val EVENT_CONNECT = "com.digitalscreens.app.event.CONNECT"
        const val EVENT_DISCONNECT = "com.digitalscreens.app.event.DISCONNECT"
    }

    fun connect()
    fun disconnect()
    fun addEventListener(event: String, eventListener: RealtimeEventListener)
    fun removeEventListener(event: String, eventListener: RealtimeEventListener)
    fun isConnected(): Boolean
    fun emit(event: String, data: Any)
}
