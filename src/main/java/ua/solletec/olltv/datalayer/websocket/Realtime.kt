/*
 * Contract for a shared realtime connection: callers supply an auth payload, register services
 * whose events get subscribed, and connect or disconnect.
 */
package ua.solletec.olltv.datalayer.websocket

import ua.solletec.olltv.datalayer.websocket.service.RealtimeService

interface Realtime {
    fun setAuthPayloadData(payload: String?)
    fun connect()
    fun disconnect()
    fun addRealtimeService(realtimeService: RealtimeService)
    fun hasRealtimeService(realtimeService: RealtimeService): Boolean
    fun removeRealtimeService(realtimeService: RealtimeService)
}
