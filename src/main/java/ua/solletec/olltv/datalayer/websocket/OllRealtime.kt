/*
 * Shares one realtime connection among registered RealtimeService objects: adding the first
 * service opens it, and removing the last closes it. A stored auth payload is emitted once
 * connected, and the server's authSuccess event clears needResendAuthPayload and subscribes every
 * service's events. Each DISCONNECT sets the flag again, so the next CONNECT re-sends auth. While
 * connected, a network listener drops subscriptions and the socket on loss and reconnects when the
 * network returns.
 */
package ua.solletec.olltv.datalayer.websocket

import android.util.Log
import org.json.JSONObject
import ua.solletec.olltv.datalayer.websocket.connection.RealtimeConnection
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.manager.internet.InternetConnectivityManager
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class OllRealtime(
    private val realtimeConnection: RealtimeConnection,
    private val internetConnectivityManager: InternetConnectivityManager
) : Realtime {
    /**
     * Backed by a ConcurrentHashMap, so the unlocked contains and isEmpty checks and forEach loops
     * do not fail while another thread adds or removes; the adds and removes themselves lock on
     * this.
     */
    private val services: MutableSet<RealtimeService> by lazy { Collections.newSetFromMap(ConcurrentHashMap<RealtimeService, Boolean>()) }
    private var authPayload: String? = null
    /**
     * Starts true so the first connect sends auth. While it is true, addRealtimeService defers
     * subscribing to the authSuccess handler.
     */
    private var needResendAuthPayload = true

    companion object {
        private val TAG = OllRealtime::class.java.simpleName

        private const val EVENT_AUTH = "auth"
        private const val EVENT_SUBSCRIBE_TO = "subscribeTo"
        private const val EVENT_UNSUBSCRIBE_FROM = "unsubscribeFrom"
    }

    init {
        realtimeConnection.addEventListener("com.digitalscreens.app.event.CONNECT", object : RealtimeEventListener {
            override fun onEvent(args: Array<Any?>) {
                Log.d(TAG, "socket:onConnect: ")
                // Resends the stored payload only if auth has not been confirmed since the last
                // disconnect.
                if (needResendAuthPayload) {
                    if (!(authPayload.isNullOrBlank())) {
                        authPayload?.let { sendAuthPayload(it) }
                    }
                }
            }
        })

        realtimeConnection.addEventListener("com.digitalscreens.app.event.DISCONNECT", object : RealtimeEventListener {
            override fun onEvent(args: Array<Any?>) {
                Log.d(TAG, "socket:onDisconnect: ")
                needResendAuthPayload = true
            }
        })

        realtimeConnection.addEventListener("authSuccess", object : RealtimeEventListener {
            override fun onEvent(args: Array<Any?>) {
                Log.d(TAG, "socket:onAuth: ")
                // Services added before auth was confirmed are subscribed here, and after every
                // reconnect all of them are subscribed again.
                needResendAuthPayload = false
                subscribeServices()
            }
        })
    }

    private val internetConnectionListener = object : InternetConnectionListener {
        override fun onConnected(iterator: Iterator<InternetConnectionListener>) {
            Log.d(TAG, "socket: network connected")
            connect()
        }

        override fun onDisconnected() {
            Log.d(TAG, "socket: network disconnected")
            unsubscribeServices()
            realtimeConnection.disconnect()
        }
    }

    /**
     * Emits only a non-blank value that differs from the stored one, so a repeated token sends
     * nothing. The value is stored even when sending is deferred, and null clears it without
     * emitting.
     */
    private fun setAuthPayload(value: String?) {
        if (!value.isNullOrBlank() && authPayload != value) {
            sendAuthPayload(value)
        }
        authPayload = value
    }

    override fun setAuthPayloadData(payload: String?) {
        setAuthPayload(payload)
    }

    /**
     * org.json's JSONObject constructor throws JSONException unless the payload is a JSON object
     * string. When offline, the flag makes the CONNECT handler send the payload later.
     */
    private fun sendAuthPayload(authPayload: String) {
        if (realtimeConnection.isConnected()) {
            Log.d(TAG, "sendAuthPayload: ")
            realtimeConnection.emit(EVENT_AUTH, JSONObject(authPayload))
        } else {
            needResendAuthPayload = true
        }
    }

    @Synchronized
    private fun unsubscribeServices() {
        Log.d(TAG, "unsubscribeServices: ")
        services.forEach { service ->
            unsubscribeFromEvents(service)
        }
    }

    @Synchronized
    private fun subscribeServices() {
        Log.d(TAG, "subscribeServices: ")
        services.forEach { service ->
            subscribeToEvents(service)
        }
    }

    /**
     * Does nothing when already connected or when no service is registered.
     */
    override fun connect() {
        Log.d(TAG, "connect: ")
        if (!realtimeConnection.isConnected()) {
            if (services.isNotEmpty()) {
                realtimeConnection.connect()
                internetConnectivityManager.addListener(internetConnectionListener)
            }
        }
    }

    /**
     * Registered services stay in the set, so a later connect() opens the connection again.
     */
    override fun disconnect() {
        Log.d(TAG, "disconnect: ")
        unsubscribeServices()
        realtimeConnection.disconnect()
        internetConnectivityManager.removeListener(internetConnectionListener)
    }

    /**
     * Duplicates are ignored. A new service is subscribed at once only if auth is already
     * confirmed.
     */
    override fun addRealtimeService(realtimeService: RealtimeService) {
        if (services.contains(realtimeService)) {
            return
        }
        Log.d(TAG, "addRealtimeService: ")
        synchronized(this) {
            services.add(realtimeService)
        }
        if (!needResendAuthPayload) {
            subscribeToEvents(realtimeService)
        }
        if (services.isNotEmpty()) {
            connect()
        }
    }

    @Synchronized
    override fun hasRealtimeService(realtimeService: RealtimeService): Boolean {
        return services.contains(realtimeService)
    }

    private fun subscribeToEvents(realtimeService: RealtimeService) {
        Log.d(TAG, "subscribeToEvents: ")
        // Every authSuccess re-runs this for each service, so the listener is removed before it is
        // added again.
        for ((event, listener) in realtimeService.events) {
            realtimeConnection.emit(EVENT_SUBSCRIBE_TO, event)
            realtimeConnection.removeEventListener(event, listener)
            realtimeConnection.addEventListener(event, listener)
        }
    }

    private fun unsubscribeFromEvents(realtimeService: RealtimeService) {
        Log.d(TAG, "unsubscribeFromEvents: ")
        for ((event, listener) in realtimeService.events) {
            realtimeConnection.removeEventListener(event, listener)
            realtimeConnection.emit(EVENT_UNSUBSCRIBE_FROM, event)
        }
    }

    /**
     * Unknown services are ignored; removing the last one closes the connection and stops network
     * monitoring.
     */
    override fun removeRealtimeService(realtimeService: RealtimeService) {
        if (!services.contains(realtimeService)) {
            return
        }
        Log.d(TAG, "removeRealtimeService: ")
        unsubscribeFromEvents(realtimeService)
        synchronized(this) {
            services.remove(realtimeService)
        }
        if (services.isEmpty()) {
            disconnect()
        }
    }
}
