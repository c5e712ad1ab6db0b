/*
 * Declares the callback that receives the raw arguments of one realtime event.
 */
package ua.solletec.olltv.datalayer.websocket.listener

interface RealtimeEventListener {

    fun onEvent(args: Array<Any?>)

}
