/*
 * Listens for subscription-related realtime messages and passes them on to optional listeners. The
 * events map exposes one channel, "update". Its handler reads a JSONObject from the first argument
 * and switches on the object's "type" field. Purchase updates, one-click subscription state
 * changes and device unbinding each go to their own listener. Unknown types are ignored. JSON that
 * is malformed or lacks a required field is logged and dropped.
 */
package ua.solletec.olltv.datalayer.websocket.service.subscription

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.websocket.listener.RealtimeEventListener
import ua.solletec.olltv.datalayer.websocket.service.RealtimeService
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.DeviceUnbindListener
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.OneClickSubscriptionListener
import ua.solletec.olltv.datalayer.websocket.service.subscription.listener.SubscriptionStateListener
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent

/**
 * Every listener may be null, and an event whose listener is null is ignored, except that an
 * unbind event still sets its preference flag.
 */
class SubscriptionStateRealtimeService(
	private val subscriptionStateListener: SubscriptionStateListener? = null,
	private val oneClickSubscriptionListener: OneClickSubscriptionListener? = null,
	private val deviceUnbindListener: DeviceUnbindListener? = null
) : RealtimeService {

	companion object {
		private val TAG = SubscriptionStateRealtimeService::class.java.simpleName

		private const val TYPE = "type"
		private const val EXTRA_SUB_ID = "sub_id"
		private const val EXTRA_SUB_STATE = "sub_state"

		private const val EVENT_PURCHASE_UPDATE = "purchase_update"
		private const val EVENT_SUBS_STATE_UPDATE = "subs_state_update"
		private const val EVENT_UNBIND_DEVICE = "unbind_device"

		private const val CHANNEL_STATE_UPDATE = "update"
	}

	private val eventListener = object : RealtimeEventListener {
		override fun onEvent(args: Array<Any?>) {
			// A null first argument ends handling before anything is logged.
			val data = args[0] as JSONObject? ?: return
			Log.d(TAG, "@socket. received data: $data")
			try {
				val type = data.getString(TYPE)
				when (type) {
					EVENT_PURCHASE_UPDATE -> {
						subscriptionStateListener?.onSubscriptionStateChanged()
					}
					EVENT_SUBS_STATE_UPDATE -> {
						// sub_id and sub_state are read only when a listener is set, so a message
						// missing these fields throws only in that case.
						oneClickSubscriptionListener?.also {
							val subscriptionId = data.getString(EXTRA_SUB_ID)
							val subscriptionState = data.getString(EXTRA_SUB_STATE)
							it.onSubscriptionStateChanged(OneClickSubscriptionChangeEvent(subscriptionId, subscriptionState))
						}
					}
					EVENT_UNBIND_DEVICE -> {
						val sp = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE)
						val isStateShown = sp.getBoolean("prefs.unbind.push.not.show", false)

						// The preference flag lets the unbind callback fire at most once until
						// something clears the flag. The flag is set even when
						// deviceUnbindListener is null, because the null check runs inside the
						// posted block.
						if (!isStateShown) {
							// Delivered on the main thread even when there is no current activity.
							Handler(Looper.getMainLooper()).post {
								deviceUnbindListener?.also {
									it.onDeviceUnbind()
								}
							}

							// commit writes synchronously, so the flag is stored before handling
							// returns.
							sp.edit().putBoolean("prefs.unbind.push.not.show", true).commit()
						}
					}
				}
			} catch (e: JSONException) {
				// Parse errors are logged and the message is dropped, and no listener is called.
				Log.e(TAG, "parse response error: ", e)
			}
		}
	}

	private val eventsMap = mapOf<String, RealtimeEventListener>(
		CHANNEL_STATE_UPDATE to eventListener
	)

	override val events get() = eventsMap

}
