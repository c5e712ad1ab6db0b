/*
 * Drives one banner slot per screen from bus events and shared switches. Each instance adds a
 * bottom FrameLayout to its root. update() shows that slot only while the event flag, the shared
 * enable checks and the screen's own mini-banner switch all allow it. It swaps the hosted fragment
 * by class name whenever the expanded mode differs from the one last shown. Switches set through
 * the companion reach every instance at its next update.
 */
package ua.solletec.olltv.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.event.BannerChangeEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.bus.BusWrapper

/**
 * The trial banner of an unregistered user. Each screen makes one for its root view and
 * subscribes while visible: BannerChangeEvent(show, expand) shows the collapsed banner
 * (RegistrationBannerFragment at the bottom) or the expanded one (BannerFragment over the
 * screen), or hides it. The companion keeps the trial state shared by all screens; the trial
 * duration (seconds) is kept in the app preferences.
 */
class BannerManager(private val activity: Activity, root: View) {

    /**
     * Created only for a FragmentActivity with a ViewGroup root; otherwise it is null and update
     * and showFragment do nothing. The generated id lets fragment transactions target this slot.
     */
    private val container: FrameLayout? =
            if (activity is FragmentActivity && root is ViewGroup) {
                FrameLayout(activity).apply {
                    id = View.generateViewId()
                    visibility = View.GONE
                    root.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
                }
            } else null

    private var miniBannerVisible = true
    private var bannerShown = true
    /**
     * Mode of the fragment now in the slot; null means none is there, so the next visible update
     * adds one.
     */
    private var shownExpanded: Boolean? = null

    fun subscribe() {
        BusWrapper.register(this)
        // Updates at once, so the slot reflects switches changed while this screen was not
        // subscribed.
        update()
    }

    fun unsubscribe() {
        BusWrapper.unregister(this)
    }

    fun dispose() {
        unsubscribe()
        // Removes this slot's fragment before the container leaves the root.
        showFragment(null)
        (container?.parent as? ViewGroup)?.removeView(container)
    }

    fun toggleMiniBannerVisibility(visible: Boolean) {
        miniBannerVisible = visible
        update()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannerChangeEvent(event: BannerChangeEvent) {
        if (event.isShowBanner) {
            bannerExpanded(event.isExpandBanner)
            // The timer starts at most once per needToStartTimer reset, and only on a collapsed
            // show.
            if (needToStartTimer && !event.isExpandBanner) {
                needToStartTimer = false
                OllTvApplication.startBannerTimer()
            }
        }
        bannerShown = event.isShowBanner
        update()
    }

    private fun update() {
        if (container == null) return
        if (!bannerShown || !needToShowBanner() || !miniBannerVisible) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        // Hiding keeps the fragment, so showing again in the same mode reuses it. Example:
        // shownExpanded null and expanded false give WRAP_CONTENT and RegistrationBannerFragment;
        // a later expand event gives MATCH_PARENT and BannerFragment.
        if (shownExpanded != expanded) {
            container.layoutParams = container.layoutParams.apply {
                height = if (expanded) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }
            showFragment(if (expanded) EXPANDED_BANNER else COLLAPSED_BANNER)
            shownExpanded = expanded
        }
    }

    private fun showFragment(fragmentClassName: String?) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        val manager = fragmentActivity.supportFragmentManager
        if (container == null || manager.isDestroyed) return
        val transaction = manager.beginTransaction()
        if (fragmentClassName == null) {
            // Clearing shownExpanded makes the next visible update add a fragment again.
            manager.findFragmentById(container.id)?.let { transaction.remove(it) }
            shownExpanded = null
        } else {
            // The fragment is created by class name through the manager's FragmentFactory and
            // replaces whatever the slot held.
            transaction.replace(container.id, manager.fragmentFactory.instantiate(activity.classLoader, fragmentClassName))
        }
        // Allowing state loss avoids the exception a plain commit throws after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        private const val PREFS = "XTRA.TV.PREFS.FILE"
        private const val KEY_TRIAL_DURATION = "prefs.trial.duration"
        private const val KEY_LAUNCHED = "prefs.banner.launched"
        private const val HOURS_IN_DAYS_THRESHOLD = 24
        private const val COLLAPSED_BANNER = "ua.solletec.olltv.ui.common.fragments.RegistrationBannerFragment"
        private const val EXPANDED_BANNER = "ua.solletec.olltv.ui.common.fragments.welcome.BannerFragment"

        val KEY_REGISTRATION_SCREEN = "BannerManager.KEY_REGISTRATION_SCREEN"

        /**
         * Companion state is process-wide: an expand event handled by one screen sets the mode
         * every screen shows next.
         */
        private var bannerEnabled = false
        private var needToShow = true
        private var needToStartTimer = true
        private var expanded = false

        private val firstLaunch: Boolean by lazy {
            val preferences = prefs()
            // Without a context prefs() is null, the comparison is false and nothing is written.
            // Being lazy, the answer is fixed at first access for the rest of the process.
            val first = preferences?.contains(KEY_LAUNCHED) == false
            if (first) preferences?.edit()?.putBoolean(KEY_LAUNCHED, true)?.apply()
            first
        }

        private fun prefs(): SharedPreferences? =
                OllTvApplication.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * True only in the first process after installation.
         */
        fun isFirstLaunch(): Boolean = firstLaunch

        fun saveTrialDuration(seconds: Long) {
            prefs()?.edit()?.putLong(KEY_TRIAL_DURATION, seconds)?.apply()
        }

        fun saveTrialDuration(seconds: Int) {
            saveTrialDuration(seconds.toLong())
        }

        /**
         * No context or no saved value gives 0, which keeps needToShowBanner false.
         */
        fun getTrialDurationInSeconds(): Long = prefs()?.getLong(KEY_TRIAL_DURATION, 0L) ?: 0L

        /**
         * The trial as text, e.g. "7 days" or "12 hours" (a whole day below 24 hours).
         */
        fun getTrialDuration(oneHour: Boolean): String {
            // Without an application context the text is empty.
            val context = OllTvApplication.getContext() ?: return ""
            return DateUtils.secondsToDaysOrHours(getTrialDurationInSeconds(), HOURS_IN_DAYS_THRESHOLD, oneHour, context)
        }

        fun setBannerEnabled(enabled: Boolean) {
            bannerEnabled = enabled
        }

        fun setNeedToShowBanner(need: Boolean) {
            needToShow = need
        }

        fun setNeedToStartTimer(need: Boolean) {
            needToStartTimer = need
        }

        fun bannerExpanded(isExpanded: Boolean) {
            expanded = isExpanded
        }

        fun needToShowBanner(): Boolean =
                AppFactory.getFeatureManager().trialBannerEnabled() && bannerEnabled && needToShow &&
                        getTrialDurationInSeconds() > 0

        /**
         * Writes the trial's number into quantityView and its unit into daysForFreeView.
         */
        fun fillBannerViewsWithContent(context: Context, quantityView: TextView, daysForFreeView: TextView, oneHour: Boolean) {
            val text = DateUtils.secondsToDaysOrHours(getTrialDurationInSeconds(), HOURS_IN_DAYS_THRESHOLD, oneHour, context)
            val space = text.indexOf(' ')
            // Splits at the first space: "7 days" gives "7" and "days". Text with no space, or
            // starting with one, goes whole into quantityView and leaves the unit empty.
            quantityView.text = if (space > 0) text.substring(0, space) else text
            daysForFreeView.text = if (space > 0) text.substring(space + 1) else ""
        }
    }
}
