/*
 * Shows a welcome banner with sign-up, sign-in and close controls, where each click goes to
 * actionsListener when one is set and otherwise falls back to a Navigator call on the host
 * activity. onViewCreated first fills the quantity and free-days texts through BannerManager and
 * then wires the click listeners, so the layout inflated in onCreateView must contain every view
 * id looked up there.
 */
package ua.solletec.olltv.ui.common.fragments.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import ua.solletec.olltv.R
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.ui.customview.CarvedButton
import ua.solletec.olltv.utils.BannerManager
import ua.solletec.olltv.utils.Navigator

class BannerFragment : Fragment() {

    /**
     * Read on every click, so setting or clearing it at any time changes the behaviour of the next
     * click on all three controls.
     */
    var actionsListener: BannerFragmentActionsListener? = null

    private fun onSignInClicked() {
        if (actionsListener != null) {
            actionsListener?.onSignInClicked()
        } else {
            Navigator.launchLoginActivity(activity, false)
        }
    }

    private fun onSignUpClicked() {
        if (actionsListener != null) {
            actionsListener?.onSignUpClicked()
        } else {
            // Same launcher as sign-in, but with the flag set to true instead of false.
            Navigator.launchLoginActivity(activity, true)
        }

        // Runs after either branch, so a sign-up click is logged whether the listener or Navigator
        // handled it, but only while analytics are enabled.
        val analyticsEventLogger = AnalyticsEventLogger.getInstance()
        if (analyticsEventLogger.isAnalyticsEnabled) {
            analyticsEventLogger.registrationBannerClicked(true)
        }
    }

    private fun onCloseClicked() {
        if (actionsListener != null) {
            actionsListener?.onCloseClicked()
        } else {
            Navigator.launchMainActivityIfUnauthorized(activity)
        }
    }

    private fun setupTexts() {
        val context = context
        // The context is null when the fragment is not attached, and then the texts stay as
        // inflated.
        if (context != null) {
            val tvQuantity = getView()!!.findViewById<TextView>(R.id.welcomeQuantityText)
            val tvDaysForFree = getView()!!.findViewById<TextView>(R.id.welcomeDaysForFreeText)

            BannerManager.fillBannerViewsWithContent(context, tvQuantity, tvDaysForFree, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupTexts()

        getView()!!.findViewById<ImageView>(R.id.welcomeCloseImage).setOnClickListener { onCloseClicked() }
        getView()!!.findViewById<CarvedButton>(R.id.welcomeSignUpButton).setOnClickListener { onSignUpClicked() }
        // The sign-in text and its arrow both lead to the same handler.
        getView()!!.findViewById<TextView>(R.id.welcomeSignInText).setOnClickListener { onSignInClicked() }
        getView()!!.findViewById<ImageView>(R.id.welcomeSignInArrow).setOnClickListener { onSignInClicked() }

        super.onViewCreated(view, savedInstanceState)
    }
}
