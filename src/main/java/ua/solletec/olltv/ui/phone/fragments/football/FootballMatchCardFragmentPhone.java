/*
 * Phone match card built on the shared base fragment. After the base builds the view, it hides the
 * host activity's top navigation when the new UI flag is off, and on teardown it shows the tabs
 * again unless the card was opened from the home screen. Both times it tells the host's back-stack
 * listener. When the match is HD it draws an HD badge, and it builds the tabbed pager, whose
 * highlight clicks play only if highlights are free or the subscription check passes.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchCardFragment;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.FootballMatchPagerAdapter;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;

@Deprecated
public final class FootballMatchCardFragmentPhone extends FootballMatchCardFragment {

    /**
     * Resolved against the tv.xtra.app resource class, while mHdMark uses this package's R; the
     * generated binding looks both up the same way.
     */
    @BindView(tv.xtra.app.R.id.tournament_name)
    TextView mTourNumber;

    @BindView(R.id.hd_mark)
    ImageView mHdMark;

    /**
     * Set in onAttach and typed as the phone host activity; used to hide or show the top
     * navigation and to reach its back-stack listener.
     */
    private ContentActivityPhone mTopNavItemsHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The top navigation is hidden only in the old UI; with the new UI flag on, the host's
        // layout is left alone.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            if (mTopNavItemsHolder != null) {
                mTopNavItemsHolder.hideInFragment();
            }
        }
        // Runs in both UI modes, so the host's back-stack listener fires on every view creation.
        if (mTopNavItemsHolder != null) {
            mTopNavItemsHolder.getListener().onBackStackChanged();
        }
        return view;
    }

    @Override
    protected void loadMainData() {
        super.loadMainData();

        // isAdded guards against loading the drawable while the fragment is not attached to its
        // activity.
        if (isAdded() && mFootballMatch.isHd()) {
            PicassoHelper.INSTANCE.load(R.drawable.hd_mark_match).into(mHdMark);
        }

    }

    @Override
    protected void setHdMark() {
        if(mFootballMatch.isHd()){
            PicassoHelper.INSTANCE.load(R.drawable.hd_mark_match).into(mHdMark);
        }
    }

    @Override
    public void onDestroyView() {
        // Tabs come back only in the old UI and only when the card was not opened from the home
        // screen, which mirrors the hide done in onCreateView.
        if (!AppFactory.getFeatureManager().isNewUINeeded() && !cameFromHomeScreen) {
            if (mTopNavItemsHolder != null) {
                mTopNavItemsHolder.showTabs();
            }
        }
        if (mTopNavItemsHolder != null) {
            mTopNavItemsHolder.getListener().onBackStackChanged();
        }
        // The base teardown runs last, so the host is updated while this fragment's view still
        // exists.
        super.onDestroyView();
    }

    @Override
    protected void loadTabsFragments() {
        boolean needToShowLineupsAndTournamentTable = AppFactory.getFeatureManager().isNeedToShowLineupsAndTournamentTable();

        // Stops before touching any view when the fragment is no longer alive; the feature flag
        // above is read either way.
        if(!isFragmentAlive()) return;
        // The adapter is made once and kept, so a recreated view reuses the same adapter and its
        // highlight listener.
        if (footballMatchPagerAdapter == null) {
            // The last two arguments are the tournament-table flag and the inverse of the
            // lineups-and-table feature flag.
            footballMatchPagerAdapter = new FootballMatchPagerAdapter(getActivity().getResources(),
                    getChildFragmentManager(), mFootballMatch,
                    new FootballMatchPagerAdapter.FootballMatchPagerEventsListener() {
                        @Override
                        public void onHighlightClicked(FootballMatchHighlight highlight, int pos) {
                            // Short-circuit: when highlights are free, passSubscriptionCheck is
                            // not called at all; otherwise the highlight loads only if that check
                            // returns true.
                            if (AppFactory.getFeatureManager().footballHighlightsAreFree()
                                    || manager.passSubscriptionCheck(getActivity(), mFootballMatch)) {
                                loadHighlight(pos);
                            }
                        }
                    }, tournamentTableEnabled, !needToShowLineupsAndTournamentTable);
        }
        matchCardViewPager.setAdapter(footballMatchPagerAdapter);
        matchCardTabLayout.setupWithViewPager(matchCardViewPager);
        // With the flag off, only the tab strip and divider are hidden and the pager stays
        // visible, unlike the tablet card, which hides the pager too.
        if (!needToShowLineupsAndTournamentTable) {
            setVisibilityIfNotNull(matchCardTabLayout, View.GONE);
            setVisibilityIfNotNull(footballCardDivider, View.GONE);
        }
    }

    @Override
    protected void configureHighlightsFragment() {
        // Left empty on phone, so no separate highlights fragment is added here; highlights come
        // through the pager listener instead.
        return;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not ContentActivityPhone.
        mTopNavItemsHolder = (ContentActivityPhone) activity;
    }
}
