/*
 * Binds the series nav bar's root and series button, and clears them again on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SeriesNavBarViewHolder_ViewBinding implements Unbinder {
    private SeriesNavBarViewHolder target;

    public SeriesNavBarViewHolder_ViewBinding(SeriesNavBarViewHolder target, View source) {
        this.target = target;

        // Both lookups are required, so a missing id throws at construction and the message names
        // the field.
        target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_series_root, "field 'mRoot'");
        target.mSeriesList = Utils.findRequiredView(source, R.id.series_button, "field 'mSeriesList'");
    }

    @Override
    public void unbind() {
        // A second unbind() throws, since target is already null by then.
        SeriesNavBarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.mSeriesList = null;
    }
}
