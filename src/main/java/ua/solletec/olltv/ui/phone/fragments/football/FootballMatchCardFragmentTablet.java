/*
 * Tablet match card, registered on the event bus while started so a subscription change can
 * refresh the match. For a paid match it sets up the upsell panel. In the OLL.TV app, when the
 * match has events, it shows the poster and play button instead. It puts a separate highlights
 * fragment in its own container, gated by the same free-or-subscribed check as on phone. The tab
 * pager is built only when the lineups-and-table flag is on; otherwise the tab strip, divider and
 * pager are all hidden.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchCardFragment;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.FootballMatchPagerAdapter;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.MatchHighlightsFragment;
import ua.solletec.olltv.utils.ApplicationUtils;
import ua.solletec.olltv.utils.UpsellUtils;

@Deprecated
public final class FootballMatchCardFragmentTablet extends FootballMatchCardFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so subscription events sent while the
        // fragment is stopped are never received.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusWrapper.INSTANCE.unregister(this);
    }

    @Override
    protected void loadMainData() {
        super.loadMainData();

        // Paid matches take this branch; free ones only hide the upsell panel and leave the poster
        // and play button as the base set them.
        if (!mFootballMatch.isFree()) {
            // With tariff info, the phone message gets fixed text and tapping the panel opens the
            // upsell banner flow for the match's subscription.
            if (AppFactory.getFeatureManager().hasTariffsInfo()) {
                mPhoneMessage.setText(getResources().getString(R.string.upsell_phone_string));
                mUpsellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AppFactory.getSolutionManager().onUpsellBunnerClicked(getActivity(), mFootballMatch.getSubscription());
                    }
                });
            }

            // Early return: the poster and play button stay visible and the upsell panel is
            // hidden, so the upsell messages below are never set and the 206 listener is never
            // attached.
            if (ApplicationUtils.isOllTvApp() && mFootballMatch.hasEvents()) {
                mPoster.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.VISIBLE);
                updateTimerVisibilitydMatch(View.GONE);
                mUpsellLayout.setVisibility(View.GONE);
                return;
            }
            // Because a view keeps only its last click listener, this replaces the listener set
            // above whenever both flags are on, so the tap runs the subscription check instead.
            if (AppFactory.getFeatureManager().needToShowUpsaleDialog()) {
                mUpsellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.passSubscriptionCheck(getActivity(), mFootballMatch);
                    }
                });
            }
            // The poster goes INVISIBLE, keeping its layout space, while the play button and timer
            // go GONE, so the upsell panel fills the slot.
            UpsellUtils.setUpsellMessages(mMessage, mPhoneMessage, mFootballMatch.getSubscription(), ContentType.FootballLive, getContext());
            mPoster.setVisibility(View.INVISIBLE);
            mPlayButton.setVisibility(View.GONE);
            updateTimerVisibilitydMatch(View.GONE);
            mUpsellLayout.setVisibility(View.VISIBLE);
        } else {
            mUpsellLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setHdMark() {
        if(mFootballMatch.isHd()){
            // Uses the tablet-sized HD drawable; the phone card loads hd_mark_match.
            PicassoHelper.INSTANCE.load(R.drawable.hd_mark_match_tablet).into(mHdMark);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe public void onSubscriptionUpdated(SubscriptionStateChangeEvent event){
        // When the fragment is not attached, the change is only recorded in the inherited
        // subscriptionUpdated flag and no views are touched.
        if(!isAdded()){
            subscriptionUpdated = true;
            return;
        }
        updateMatchInfo();
    }

    @Override
    protected void configureHighlightsFragment() {
        // Without a loaded match there is no id to build the fragment from, so nothing is added.
        if (mFootballMatch == null) {
            return;
        }
        // The arguments are the match id, true and 2, taken as they stand by
        // MatchHighlightsFragment.
        MatchHighlightsFragment fragment = MatchHighlightsFragment.newInstance(mFootballMatch.getId(), true, 2);
        fragment.setOnHighlightClickListener(new MatchHighlightsFragment.OnHighlightClickListener() {
            @Override
            public void onHighlightClicked(FootballMatchHighlight highlight, int pos) {
                if (AppFactory.getFeatureManager().footballHighlightsAreFree()
                        || manager.passSubscriptionCheck(getActivity(), mFootballMatch)) {
                    loadHighlight(pos);
                }
            }
        });
        // replace swaps out any earlier highlights fragment in the container;
        // commitAllowingStateLoss lets the commit go ahead after the state has been saved, at the
        // cost of the transaction being lost if that state is restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.footballMatchHighlightsFragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void loadTabsFragments() {
        boolean needToShowLineupsAndTournamentTable = AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable();

        // The feature flag is read first, but no view is touched once the fragment is no longer
        // alive.
        if(!isFragmentAlive()) return;
        if (!needToShowLineupsAndTournamentTable) {
            hideTabsLayout();
        } else {
            // This branch runs only when the flag is true, so the adapter always gets false as its
            // last argument here.
            setupTabsLayout(needToShowLineupsAndTournamentTable);
        }
    }

    private void setupTabsLayout(boolean needToShowLineupsAndTournamentTable){
        if (footballMatchPagerAdapter == null) {
            // The listener is null because highlight clicks are handled by the separate highlights
            // fragment, not by the pager.
            footballMatchPagerAdapter = new FootballMatchPagerAdapter(getActivity().getResources(),
                    getChildFragmentManager(), mFootballMatch, null, tournamentTableEnabled, !needToShowLineupsAndTournamentTable);
        }
        matchCardViewPager.setAdapter(footballMatchPagerAdapter);
        matchCardTabLayout.setupWithViewPager(matchCardViewPager);
    }

    private void hideTabsLayout(){
        setVisibilityIfNotNull(matchCardTabLayout, View.GONE);
        setVisibilityIfNotNull(footballCardDivider, View.GONE);
        // Unlike the phone card, the pager itself is hidden too, so no section pages show.
        setVisibilityIfNotNull(matchCardViewPager, View.GONE);
    }

}
