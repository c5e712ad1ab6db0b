/*
 * Tablet variant of the football match card: it forwards seek-bar, logo-hide and back events to
 * base-class handlers, leaves the UEFA stream icons and configureFragments empty, and fills the
 * upsell layout itself. showUpsellLayout sets the upsell messages through UpsellUtils and then
 * hides the poster, overlay, play button and match timer. The upsell button click is handed to the
 * presenter through a Butter Knife @OnClick binding. On resume it highlights the football drawer
 * item when hosted by one of two phone activities.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.ui.common.adapters.football.FootballMatchBestAdapter
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone
import ua.solletec.olltv.utils.UpsellUtils

class KtFootballMatchCardFragmentTablet : KtFootballMatchCardFragment() {

    private var mAdapter1: FootballMatchBestAdapter? = null

    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    @Subscribe
    override fun onHideFootballLogoEvent(event: HideFootballLogoEvent) {
        hideFootballLogo()
    }

    override fun setupUEFAStreamIcons(footballMatch: FootballMatch) {
        // no UEFA stream icons on tablet
    }

    /**
     * Does nothing for any match, tournament-table or highlights setting.
     */
    override fun configureFragments(
        match: FootballMatch,
        tournamentTableEnabled: Boolean,
        onlyHighlightsWithoutTabs: Boolean
    ) {
    }

    @Subscribe
    override fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    override fun onResume() {
        super.onResume()

        // Only these two host activities get their drawer item changed; a tablet host that is
        // neither is left unchanged.
        if (activity is HomeScreenActivityPhone) {
            (activity as HomeScreenActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        } else if (activity is NewFootballActivityPhone) {
            (activity as NewFootballActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        }
    }

    /**
     * The argument is a string resource id, resolved here and written into phone_message.
     */
    override fun setPhoneMessage(upsell_phone_string: Int) {
        getView()!!.findViewById<TextView>(R.id.phone_message).text = resources.getString(upsell_phone_string)
    }

    override fun showUpsellLayout(subscription: SubscriptionEntity?) {
        // Message and phone texts are filled for the football live content type using the given
        // subscription, which may be null.
        UpsellUtils.setUpsellMessages(
            getView()!!.findViewById<TextView>(R.id.message),
            getView()!!.findViewById<TextView>(R.id.phone_message),
            subscription,
            ContentType.FootballLive,
            context
        )
        // INVISIBLE keeps the poster and foreground taking up layout space, while the play button
        // below is removed from layout with GONE.
        poster.visibility = View.INVISIBLE
        getView()!!.findViewById<ImageView>(R.id.transparent_foreground).visibility = View.INVISIBLE
        getView()!!.findViewById<ImageView>(R.id.play_button).visibility = View.GONE
        // The match timer is removed with GONE as well.
        updateTimerVisibilityMatch(View.GONE)
    }

    /**
     * Each upsell button click passes straight to the presenter.
     */
    @OnClick(R.id.button_upsell)
    fun onClick() {
        presenter.onUpsellClickClick()
    }
}
