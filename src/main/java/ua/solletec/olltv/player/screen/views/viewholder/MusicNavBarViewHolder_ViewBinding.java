/*
 * Binds the music nav bar's root and its top, categories and genres icons to a
 * MusicNavBarViewHolder, and nulls them on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MusicNavBarViewHolder_ViewBinding implements Unbinder {
    private MusicNavBarViewHolder target;

    public MusicNavBarViewHolder_ViewBinding(MusicNavBarViewHolder target, View source) {
        this.target = target;

        // All four lookups are required, so any absent id throws with the field name in the
        // message.
        target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_music_root, "field 'mRoot'");
        target.mTopIcon = Utils.findRequiredView(source, R.id.music_top_list_icon, "field 'mTopIcon'");
        target.mCategoriesIcon = Utils.findRequiredView(source, R.id.music_categories_list_icon, "field 'mCategoriesIcon'");
        target.mGenresIcon = Utils.findRequiredView(source, R.id.music_genres_list_icon, "field 'mGenresIcon'");
    }

    @Override
    public void unbind() {
        // A second unbind() throws because target has already been set to null.
        MusicNavBarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.mTopIcon = null;
        target.mCategoriesIcon = null;
        target.mGenresIcon = null;
    }
}
