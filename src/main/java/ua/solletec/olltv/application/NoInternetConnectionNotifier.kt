/*
 * Shows an indefinite "no internet" Snackbar on the current activity and hides it when
 * connectivity comes back. The inner listener only receives events after setEnabled(true)
 * registers it with the connectivity manager. onCurrentActivityChanged rebuilds the Snackbar for
 * each new activity. Both paths share the snackbar field and the weak activity reference. The
 * field stays null until an activity with a usable view has been reported, so connectivity events
 * before that show nothing.
 */
package ua.solletec.olltv.application

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import ua.solletec.olltv.R
import ua.solletec.olltv.manager.internet.InternetConnectivityManager
import ua.solletec.olltv.manager.internet.listener.InternetConnectionListener

class NoInternetConnectionNotifier(private val internetConnectivityManager: InternetConnectivityManager) {

    private var snackbar: Snackbar? = null

    /**
     * Held weakly so the notifier does not keep a finished activity in memory. If get() returns
     * null, no new snackbar is built and the existing one stays in the field.
     */
    private var activityReference: WeakReference<Activity?> = WeakReference(null)

    private val internetConnectionListener = object : InternetConnectionListener {
        override fun onConnected(listenersIterator: Iterator<InternetConnectionListener>) {
            if (snackbar != null) {
                // Hide the notification and prepare a fresh one for the next disconnect
                snackbar!!.dismiss()
                buildNoConnectionSnackBar(activityReference.get())
            }
        }

        override fun onDisconnected() {
            // If the current snackbar is already visible, a new instance is built from the current
            // activity and shown. Otherwise the existing instance is shown as it is.
            if (snackbar != null && snackbar!!.isShown) {
                buildNoConnectionSnackBar(activityReference.get())
            }
            snackbar?.show()
        }
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) {
            internetConnectivityManager.addListener(internetConnectionListener)
        } else {
            internetConnectivityManager.removeListener(internetConnectionListener)
        }
    }

    fun onCurrentActivityChanged(activity: Activity?) {
        // Only a different activity triggers a rebuild; passing the same activity again just
        // refreshes the reference. Passing null builds nothing, so the previous snackbar stays in
        // the field.
        if (activityReference.get() != activity) {
            buildNoConnectionSnackBar(activity)
            // Shows the notice at once when the new screen opens while offline, so an ongoing
            // outage stays visible after switching screens.
            if (!InternetConnectivityManager.getInstance().isNetworkAvailable) {
                snackbar?.show()
            }
        }
        activityReference = WeakReference(activity)
    }

    private fun buildNoConnectionSnackBar(activity: Activity?) {
        if (activity != null) {
            // Prefers the layout's main_content view and falls back to the window's content root.
            // If neither exists, the previous snackbar is kept.
            var view = activity.findViewById<View?>(R.id.main_content)
            if (view == null) {
                view = activity.findViewById(android.R.id.content)
            }
            if (view != null) {
                snackbar = Snackbar.make(view, R.string.no_internet_connection_notification, Snackbar.LENGTH_INDEFINITE)
            }
        }
    }
}
