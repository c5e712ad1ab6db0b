/*
 * Phone variant of the football match card screen: it forwards event-bus events for seek-bar
 * touches, logo hiding and back navigation to base-class handlers, highlights the football drawer
 * item on resume, and toggles the SD-quality and no-commentator icons for the match's live type.
 * onAttach captures the host activity as a TopNavItemsHolder before onViewCreated uses it to hide
 * the top nav items. The icon views are looked up after super.onViewCreated, and the safe calls in
 * setupUEFAStreamIcons skip them while they are still null.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.app.Activity
import android.os.Bundle
import android.view.View
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.ui.common.fragments.CommonFragment
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone

class KtFootballMatchCardFragmentPhone : KtFootballMatchCardFragment() {

    private var ivNoCommentator: View? = null

    private var ivSdQuality: View? = null

    private var mTopNavItemsHolder: CommonFragment.TopNavItemsHolder? = null

    @Subscribe
    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    @Subscribe
    override fun onHideFootballLogoEvent(event: HideFootballLogoEvent) {
        hideFootballLogo()
    }

    @Subscribe
    override fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    override fun onResume() {
        super.onResume()

        // Only these two host activities get their drawer item changed; any other host is left as
        // it is.
        if (activity is HomeScreenActivityPhone) {
            (activity as HomeScreenActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        } else if (activity is NewFootballActivityPhone) {
            (activity as NewFootballActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the host activity does not implement TopNavItemsHolder, and then the nav items
        // stay visible.
        mTopNavItemsHolder?.hideAllNavItemsTop()
        ivNoCommentator = view.findViewById(R.id.iv_no_commentator)
        ivSdQuality = view.findViewById(R.id.iv_sd_quality)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Kept so the holder is available before onViewCreated runs.
        if (activity is CommonFragment.TopNavItemsHolder) {
            mTopNavItemsHolder = activity
        }
    }

    override fun setupUEFAStreamIcons(footballMatch: FootballMatch) {
        // live type 14 is shown with SD quality and without commentator
        if (footballMatch.liveTypeId == 14) {
            ivSdQuality?.visibility = View.VISIBLE
            ivNoCommentator?.visibility = View.VISIBLE
        } else {
            ivSdQuality?.visibility = View.GONE
            ivNoCommentator?.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(match: FootballMatch): KtFootballMatchCardFragmentPhone {
            val fragment = KtFootballMatchCardFragmentPhone()

            val bundle = Bundle()
            // Only the match id goes into the arguments, under this literal key.
            bundle.putString("FootballMatchCardFragment.FOOTBALL_MENU", match.id)
            fragment.arguments = bundle

            return fragment
        }
    }
}
