/*
 * Adapter over the music nav bar holder. It routes click handlers to the top, categories and
 * genres icons, clears the activated state of all three at once, and switches the bar root between
 * visible and gone.
 */
package ua.solletec.olltv.player.screen.views.navbar;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.MusicNavBarViewHolder;

public class MusicNavBarView {

    private MusicNavBarViewHolder mMusicNavBarViewHolder;

    public MusicNavBarView(final MusicNavBarViewHolder musicNavBarViewHolder) {
        mMusicNavBarViewHolder = musicNavBarViewHolder;
    }

    public void setNowClickListener(final View.OnClickListener listener) {
        mMusicNavBarViewHolder.topIcon().setOnClickListener(listener);
    }

    public void setCategoriesClickListener(final View.OnClickListener listener) {
        mMusicNavBarViewHolder.categoriesIcon().setOnClickListener(listener);
    }

    public void setGenresClickListener(final View.OnClickListener listener) {
        mMusicNavBarViewHolder.genresIcon().setOnClickListener(listener);
    }

    /**
     * Resets only the activated flag on the three icons. Their click listeners and visibility are
     * left as they are.
     */
    public void deactivateIcons() {
        mMusicNavBarViewHolder.topIcon().setActivated(false);
        mMusicNavBarViewHolder.categoriesIcon().setActivated(false);
        mMusicNavBarViewHolder.genresIcon().setActivated(false);
    }

    public void setRootVisible(final boolean visible) {
        mMusicNavBarViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
