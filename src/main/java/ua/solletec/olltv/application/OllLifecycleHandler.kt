/*
 * Tracks whether the app is visible by counting activity lifecycle callbacks, and reacts when the
 * app leaves the screen or returns. The started/stopped counts decide visibility, and the
 * resumed/paused counts decide foreground state. prevStateVisible remembers the last visibility so
 * onActivityStarted can detect a return from the background. On leaving view it disconnects
 * realtime services, clears the cache and stops the trial banner; on return it reconnects and
 * rechecks auth.
 */
package ua.solletec.olltv.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import ua.solletec.olltv.datalayer.cache.CacheController
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.utils.BannerManager

class OllLifecycleHandler(private val application: OllTvApplication) : Application.ActivityLifecycleCallbacks {

    /**
     * The counters only grow, and each state is read from their difference. For example, 3 starts
     * and 3 stops means no activity is visible.
     */
    private var resumed = 0
    private var paused = 0
    private var started = 0
    private var stopped = 0

    private var prevStateVisible = true
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        ++resumed
    }

    override fun onActivityPaused(activity: Activity) {
        ++paused
        Log.w(TAG, "application is in foreground: " + (resumed > paused))
    }

    override fun onActivityStopped(activity: Activity) {
        ++stopped
        Log.w(TAG, "application is visible: " + (started > stopped))
        // During a switch between activities, the new one starts before the old one stops, so
        // started stays ahead and this stays true. Only the last stop makes it false.
        prevStateVisible = isApplicationVisible
        if (!prevStateVisible) {
            application.disconnectRealtimeServices()
            CacheController.getInstance().clearCache()
            if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                BannerManager.bannerExpanded(false)
                OllTvApplication.stopBannerTimer()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        ++started
        // Checks auth on every activity start until the application reports that the startup auth
        // request has been sent.
        if (!application.isOnStartAppAuthSent) {
            application.checkAuth()
        }
        if (isApplicationVisible && !prevStateVisible) {
            application.connectRealtimeServices()
            application.checkAuth()
        }
        // Recorded so that the next stop/start pair is compared against the state after this
        // start.
        prevStateVisible = isApplicationVisible
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    val isApplicationVisible: Boolean
        get() = started > stopped

    val isApplicationInForeground: Boolean
        get() = resumed > paused

    companion object {
        private const val TAG = "OllLifecycleHandler"
    }
}
