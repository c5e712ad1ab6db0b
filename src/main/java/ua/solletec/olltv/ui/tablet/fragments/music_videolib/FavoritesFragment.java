/*
 * Abstract tablet grid for favourites that shows a large star and a no-favourites message whenever
 * its data list is null or empty, and hides both otherwise.
 */
package ua.solletec.olltv.ui.tablet.fragments.music_videolib;

import android.view.View;

import ua.solletec.olltv.ui.tablet.fragments.GridContentFragment;

public abstract class FavoritesFragment extends GridContentFragment {


	@Override
	protected void updateVisibility() {
		if (mDataList == null || mDataList.size() == 0) {
			mLargeStar.setVisibility(View.VISIBLE);
			mNoFavoriteText.setVisibility(View.VISIBLE);
		} else {
			mLargeStar.setVisibility(View.GONE);
			mNoFavoriteText.setVisibility(View.GONE);
		}
	}
}
