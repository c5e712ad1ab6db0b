/*
 * Tablet version of the football results screen: once the parent has set up the view, it writes
 * the category title and the football menu argument into the header and genre-name labels.
 */
package ua.solletec.olltv.ui.tablet.fragments.football;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.football.FootballResultsFragment;

public class FootballResultsFragmentTablet extends FootballResultsFragment {
	@BindView(R.id.header) protected TextView mCategoryName;
	@BindView(R.id.grid_content_genre_name) protected TextView mGenreName;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCategoryName.setText(getStringParam("OLLTV.CATEGORY_TITLE"));
		mGenreName.setText(getStringParam("FootballMatchesFragment.FOOTBALL_MENU"));
	}
}
