/*
 * Wraps the process-wide default EventBus. register and unregister check the current registration
 * first, so repeated or unmatched calls do nothing.
 */
package ua.solletec.olltv.player.bus

import org.greenrobot.eventbus.EventBus

object BusWrapper {

    val default: EventBus
        get() = EventBus.getDefault()

    fun register(subscriber: Any) {
        if (!default.isRegistered(subscriber)) default.register(subscriber)
    }

    fun unregister(subscriber: Any) {
        if (default.isRegistered(subscriber)) default.unregister(subscriber)
    }

    fun post(event: Any) {
        default.post(event)
    }

}
