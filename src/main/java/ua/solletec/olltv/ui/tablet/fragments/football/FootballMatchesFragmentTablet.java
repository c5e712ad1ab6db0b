/*
 * Tablet version of the football matches list. On view creation it fills the header from the
 * category title argument and restores the selected sub-list position. When the football menu has
 * sub-menus or is a team, it also shows a button that toggles the activity's side menu and a label
 * naming the team or current sub-menu. Favourite-change events from the event bus update the
 * favourite items and then re-run the visibility check, which shows the empty-favourites text and
 * star only in favourites mode with no matches.
 */
package ua.solletec.olltv.ui.tablet.fragments.football;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.tablet.activity.VideoContentActivity;

public class FootballMatchesFragmentTablet extends FootballMatchesFragment {
	private static final String TAG = "FootballMatchesFragmntT";

	@BindView(R.id.header) TextView mHeader;
	@BindView(R.id.no_favorite_text) TextView noFavText;
	@BindView(R.id.large_star) ImageView largeStar;
	@BindView(R.id.grid_content_genres_button) ImageView mGenresButton;
	@BindView(R.id.grid_content_genre_name) TextView mGenresName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first because the bound views used just below must already exist when it returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		String title = getStringParam("OLLTV.CATEGORY_TITLE");
		mHeader.setText(title);
		// Read before the menu check because the sub-menu label below indexes the list with it; an
		// index outside the list would throw there.
		mCurrentSublistItem = getIntParam("NewFootballActivity.GENRE_POSITION");

		if ((mFootballMenu != null) && ((mFootballMenu.getSubMenuList() != null) || mFootballMenu.isTeam())) {
			mGenresButton.setVisibility(View.VISIBLE);
			mGenresButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cast assumes the host is a VideoContentActivity; each click
							// flips its side menu between shown and hidden.
							VideoContentActivity a = ((VideoContentActivity) getActivity());
							if (a.isMenuShowing()) {
								a.showContent();
							}
							else {
								a.showMenu();
							}
						}
					}
			);

			Log.d(TAG, "onCreateView: mFootballMenu = " + mFootballMenu);

			// Teams use their own title. Otherwise the label takes the title of the sub-menu at
			// the saved position, and the outer condition guarantees getSubMenuList is non-null in
			// that branch.
			if (mFootballMenu.isTeam()) {
				mGenresName.setText(mFootballMenu.getTitle());
			} else {
				mGenresName.setText(mFootballMenu.getSubMenuList().get(mCurrentSublistItem).getTitle());
			}

		}

		return view;
	}

	@Override
	protected void updateVisibility() {
		// Example: in favourites mode with a null or empty list, both placeholders show; with
		// three matches, or outside favourites mode, both are hidden.
		if (mIsFav && (mMatchesList == null || mMatchesList.size() == 0)) {
			noFavText.setVisibility(View.VISIBLE);
			largeStar.setVisibility(View.VISIBLE);
		} else {
			noFavText.setVisibility(View.GONE);
			largeStar.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty, so the tablet screen neither hides nor shows genres through this hook; the genres
	 * button is set up only in onCreateView.
	 */
	@Override
	protected void hideGenresIfNeeded() {}

	@Override
	protected void showGenresIfNeeded() {}

    @Subscribe
    public void onFavouriteStatusChanged(final FavouriteStatusChangeEvent event) {
        Log.d(TAG, "onFavouriteStatusChanged() called with: event = [" + event + "]");
		// Visibility is recomputed after the favourite update so the placeholders reflect its
		// result.
		updateFavItems(event);
		updateVisibility();
    }

	@Subscribe
	public void onSubscriptionUpdated(final SubscriptionStateChangeEvent event) {
    if (!isAdded()) {
      return;
    }
	}
}
