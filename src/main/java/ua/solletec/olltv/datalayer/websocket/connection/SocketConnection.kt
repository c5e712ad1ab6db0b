/*
 * Adapts a Socket.IO client for one endpoint to RealtimeConnection. Listeners are grouped per
 * event name, and one socket handler per event fans out to them; it is attached with the first
 * listener and detached with the last. Socket connect and disconnect are relayed under the
 * interface's event names. Connect errors and timeouts post a randomized retry on the main looper,
 * and disconnect cancels pending retries.
 */
package ua.solletec.olltv.datalayer.websocket.connection

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.util.Arrays
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener

class SocketConnection(private val endpoint: String) : RealtimeConnection {
    companion object {
        internal val TAG = SocketConnection::class.java.simpleName
        private const val MIN_RECONNECT_DELAY = 1000
        private const val MAX_RECONNECT_DELAY = 5000
    }

    /**
     * Cancels any retry posted by reconnectWithDelay first, so a pending connect() cannot reopen
     * the socket after it is closed.
     */
    override fun disconnect() {
        handler.removeCallbacksAndMessages(null)
        socket.disconnect()
    }

    /**
     * Built on first access by any method, disconnect included; if IO.socket throws, lazy stays
     * uninitialized and the next access retries.
     */
    private val socket: Socket by lazy { createSocket() }
    /**
     * Maps each event name to its listeners; the sets are changed only inside the synchronized
     * methods.
     */
    private val registeredListeners: MutableMap<String, MutableSet<RealtimeEventListener>> =
        ConcurrentHashMap()

    @Synchronized
    override fun addEventListener(event: String, eventListener: RealtimeEventListener) {
        Log.d(TAG, "addEventListener: $event")
        var listeners = registeredListeners[event]
        // add returns a non-null Boolean, so run executes only for an event with no set yet; the
        // set ignores a listener added twice.
        listeners?.add(eventListener) ?: run {
            listeners = mutableSetOf(eventListener)
            registeredListeners[event] = listeners!!
            // A single socket handler per event fans out to all registered listeners
            socket.on(event) {
                notifyListenersOnEvent(
                    event,
                    *it
                )
            }
        }
    }

    @Synchronized
    override fun removeEventListener(event: String, eventListener: RealtimeEventListener) {
        Log.d(TAG, "removeEventListener: $event")
        var useInternalListener = false
        registeredListeners[event]?.also { listeners ->
            if (listeners.isNotEmpty()) {
                listeners.remove(eventListener)
                if (listeners.isEmpty()) {
                    registeredListeners.remove(event)
                    useInternalListener = true
                }
            } else {
                useInternalListener = true
            }
        } ?: kotlin.run {
            useInternalListener = true
        }
        if (useInternalListener) {
            // off(event) removes all socket handlers registered under this name.
            socket.off(event)
        }
    }

    @Synchronized
    internal fun notifyListenersOnEvent(event: String, vararg args: Any) {
        registeredListeners[event]?.forEach {
            it.onEvent(arrayOf(*args))
        }
    }

    override fun isConnected() = socket.connected()

    override fun emit(event: String, data: Any) {
        Log.d(TAG, "emit: event=$event data=$data")
        socket.emit(event, data)
    }

    private val random: Random by lazy { Random() }

    internal fun calculateDelay(): Long {
        // nextInt(4000) yields 0..3999, so the delay falls between 1000 and 4999 ms.
        return (MIN_RECONNECT_DELAY + random.nextInt(MAX_RECONNECT_DELAY - MIN_RECONNECT_DELAY)).toLong()
    }

    /**
     * Main-looper handler, so delayed retries run connect() on the main thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    internal fun reconnectWithDelay(delayMillis: Long) {
        handler.postDelayed({ connect() }, delayMillis)
    }

    override fun connect() {
        try {
            // Skips the call while already connected.
            if (!socket.connected()) {
                socket.connect()
            }
        } catch (e: URISyntaxException) {
            Log.e(TAG, "unable to create web socket connection: ", e);
        }
    }

    private fun createSocket(): Socket {
        val socket: Socket =
            IO.socket(endpoint, IO.Options().apply {
                // forceNew gives this socket its own manager; the library's built-in reconnection
                // stays on alongside the delayed retries.
                forceNew = true
                reconnection = true
            })
        socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        socket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
        socket.on(Socket.EVENT_CONNECT, onConnect)
        socket.on(Socket.EVENT_DISCONNECT, onDisconnect)
        return socket
    }

    private val onConnectError: Emitter.Listener by lazy {
        Emitter.Listener {
            reconnectWithDelay(calculateDelay())
        }
    }

    private val onConnect: Emitter.Listener by lazy {
        Emitter.Listener {
            Log.d(TAG, "onConnect: ${Arrays.deepToString(it)}")
            notifyListenersOnEvent(RealtimeConnection.EVENT_CONNECT, *it)
        }
    }

    private val onDisconnect: Emitter.Listener by lazy {
        Emitter.Listener {
            Log.d(TAG, "onDisconnect: ${Arrays.deepToString(it)}")
            notifyListenersOnEvent(RealtimeConnection.EVENT_DISCONNECT, *it)
            // Cancels retries queued by earlier connect errors once the socket reports disconnect.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        if (socket.connected()) {
            socket.disconnect()
        }
    }
}
