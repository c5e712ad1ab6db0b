/*
 * Exposes the root and three list-icon views of a music navigation bar, each found once in the
 * given root by ButterKnife.bind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class MusicNavBarViewHolder {

    @BindView(R.id.player_nav_bar_music_root)
    View mRoot;

    @BindView(R.id.music_top_list_icon)
    View mTopIcon;

    @BindView(R.id.music_categories_list_icon)
    View mCategoriesIcon;

    @BindView(R.id.music_genres_list_icon)
    View mGenresIcon;

    /**
     * The unbinder returned by bind is discarded, so this holder never clears these fields and
     * they stay set for its whole life.
     */
    public MusicNavBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View topIcon() {
        return mTopIcon;
    }

    public View categoriesIcon() {
        return mCategoriesIcon;
    }

    public View genresIcon() {
        return mGenresIcon;
    }

    public View root() {
        return mRoot;
    }
}
