/*
 * Holds the root and the series-list button of a series navigation bar, both filled from the given
 * root at construction.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class SeriesNavBarViewHolder {
    @BindView(R.id.player_nav_bar_series_root)
    View mRoot;

    @BindView(R.id.series_button)
    View mSeriesList;

    public SeriesNavBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View seriesList() {
        return mSeriesList;
    }

    public View root() {
        return mRoot;
    }
}
