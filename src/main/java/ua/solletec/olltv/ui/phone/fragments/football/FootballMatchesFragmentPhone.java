/*
 * Phone list of football matches. Two boolean arguments pick the mode: deep navigation shows a
 * back arrow, the menu title and a back toolbar with search, and in the old UI hides the host's
 * tabs; the top level restores the initial football menu, shows the tabs and switches to the
 * hamburger unless search is open. When the genres argument is set, a genres header is shown and
 * wired to the host's click listener. Favourite changes from the bus refresh the items and the
 * empty-state views. The host must implement four interfaces, cast in onAttach, before any view is
 * created.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.common.mvp.football.ShowDialogTeamFavUnavailableEvent;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.GenresConfigurable;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;

public class FootballMatchesFragmentPhone extends FootballMatchesFragment implements GenresNavigationHolder {

    private final static String TAG = "FootballMatchesFrgmPh";

    @BindView(R.id.video_library_genres_top)
    View mGenresTop;

    @BindView(R.id.genre_name)
    TextView mGenreName;

    @BindView(R.id.no_fav_root)
    RelativeLayout noFavRoot;

    @BindView(R.id.star_at_genres_top)
    View starForFavorites;

    @BindView(R.id.no_matches_stub)
    protected View noMatchesStub;

    @BindView(R.id.no_matches_text)
    protected TextView noMatchesText;

    private ContentActivityPhone contentActivityPhone;
    private GenresConfigurable genresConfigurable;
    private CommonFragment.NavigationArrowHolder mArrowHolder;
    private CommonFragment.SearchBehaviorConfigurator mSearchBehaviorConfigurator;
    /**
     * Boxed and null until onCreateView assigns it; setGenresVisible unboxes it, so calling that
     * earlier throws NullPointerException.
     */
    private Boolean hasGenresMenu;
    private boolean isDeepNav = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Both modes come from fragment arguments under these keys, read each time the view is
        // created.
        isDeepNav = getBooleanParam("FootballMatchesFragment.DEEP_NAVIGATION");
        hasGenresMenu = getBooleanParam("FootballMatchesFragment.HAS_GENRES_MENU");
        // Deep navigation shows content in the search area, and the toolbar logo appears only at
        // the top level.
        mSearchBehaviorConfigurator.setIsShowingContent(isDeepNav);
        mSearchBehaviorConfigurator.setIsShowingToolbarLogo(!isDeepNav);

        if (hasGenresMenu) {
            // The host's genres menu is filled only when the football menu and its submenu list
            // exist; the header is shown either way.
            if (mFootballMenu != null && mFootballMenu.getSubMenuList() != null) {
                genresConfigurable.configureGenresMenu(mFootballMenu.getSubMenuList());
            }
            setGenresVisible();
            setGenresClickListener(contentActivityPhone.getOnGenresClickListener());
            // The header title comes from the "genre.title" argument.
            setGenresTitle(getArguments().getString("genre.title"));
        }

        if(isDeepNav) {
            if (!AppFactory.getFeatureManager().isNewUINeeded()) {
                contentActivityPhone.hideInFragment();
            }
            mArrowHolder.updateToggleToArrow();
            mSearchBehaviorConfigurator.setCustomTitle(mFootballMenu.getTitle());
            mSearchBehaviorConfigurator.showBackToolbarWithSearch(mFootballMenu.getTitle(), true);
            setNoMatchesText(mFootballMenu.getTitle());
        }
        else {
            // Returning to the top level resets the football manager to its initial menu.
            mFootballManager.restoreInitialMenu();

            if (!AppFactory.getFeatureManager().isNewUINeeded()) {
                contentActivityPhone.showTabs();
            }

            ActionBarActivity activity = (ActionBarActivity) getActivity();
            if (activity != null) {
                // While search is showing, the toggle keeps its current state, so search
                // navigation is not replaced by the hamburger.
                if (!activity.isSearchShowing()) {
                    mArrowHolder.updateToggleToHamburger();
                }
            }
            // A null custom title clears any title left by a deep-navigation screen.
            mSearchBehaviorConfigurator.setCustomTitle(null);
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach: ");
        mArrowHolder = (CommonFragment.NavigationArrowHolder) activity;
        mSearchBehaviorConfigurator = (CommonFragment.SearchBehaviorConfigurator) activity;
        contentActivityPhone = (ContentActivityPhone) activity;
        genresConfigurable = (GenresConfigurable) activity;
    }

    @Override public void onDestroyView() {
        // In the old UI the tabs are shown on teardown whatever the mode, covering the hide done
        // for deep navigation.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            this.contentActivityPhone.showTabs();
        }
        super.onDestroyView();
    }

    @Override
    protected void updateVisibility() {
        updateFavVisibility();
        updateNoMatchesStubVisibility();
    }

    private void updateFavVisibility() {
        if (noFavRoot == null) return;
        // The empty-favourites panel shows only in favourites mode with a null or empty list:
        // favourites with 0 matches show it, favourites with 3 matches or a non-favourites list
        // hide it.
        if (mIsFav && (mMatchesList == null || mMatchesList.size() == 0)) {
            noFavRoot.setVisibility(View.VISIBLE);
        } else {
            noFavRoot.setVisibility(View.GONE);
        }
    }

    @Override public void onResume() {
        super.onResume();
        if(!AppFactory.getFeatureManager().isNewUINeeded()) {
            ContentActivityPhone activity = (ContentActivityPhone) getActivity();


            if (activity.isFirstTab() && AppFactory.getFeatureManager().isNewUINeeded()) {
                activity.getViewPager().setPagingEnabled(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        Log.d(TAG, "onFavouriteStatusChanged() called with: " + "event = [" + event + "]");
        updateFavItems(event);
        updateVisibility();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSubscriptionUpdated(SubscriptionStateChangeEvent event) {
        if (!isAdded()) { }
    }

    @Override
    public void setGenresTitle(String title) {
        mGenreName.setText(title);
        // The star appears only in the new UI for favourites; nothing here hides it again.
        if(AppFactory.getFeatureManager().isNewUINeeded()) {
            if (mIsFav) {
                starForFavorites.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        // The header is shown only when the genres-menu argument was set.
        if(hasGenresMenu) {
            mGenresTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showGenresIfNeeded(){
        setGenresVisible();
    }

    @Override
    protected void hideGenresIfNeeded(){
        // Hiding does not check hasGenresMenu, so it works whether or not a menu exists.
        mGenresTop.setVisibility(View.GONE);
    }

    protected void updateNoMatchesStubVisibility(){
        // Only an empty non-favourites list shows the stub and hides the list, for example 0
        // matches with mIsFav false; nothing in this method shows the list again.
        if(mMatchesList.size() == 0 && !mIsFav) {
            noMatchesStub.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        }
    }

    protected void setNoMatchesText(String title) {
        // The menu title is put into the no_matches_text format string with String.format.
        String noMatchesTextFormated = String.format(getActivity().getResources().getString(R.string.no_matches_text), title);
        noMatchesText.setText(noMatchesTextFormated);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onShowDialogTeamFavUnavailableEvent(ShowDialogTeamFavUnavailableEvent event) {
        // A popup tells the user that adding the team to favourites is unavailable.
        NotificationDialog.createPopup(getContext(), R.string.dear_user, R.string.alert_message_team_fav_unavailable).show();
    }
}
