/*
 * Binds the shuffle control's root, repeat and random views, and clears them on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ShuffleViewHolder_ViewBinding implements Unbinder {
    private ShuffleViewHolder target;

    public ShuffleViewHolder_ViewBinding(ShuffleViewHolder target, View source) {
        this.target = target;

        // These are required lookups: any missing id throws with the field name, so all three
        // fields are non-null after construction.
        target.mRoot = Utils.findRequiredView(source, R.id.player_control_shuffle_root, "field 'mRoot'");
        target.repeat = Utils.findRequiredView(source, R.id.repeat, "field 'repeat'");
        target.random = Utils.findRequiredView(source, R.id.random, "field 'random'");
    }

    @Override
    public void unbind() {
        // Target is nulled before the fields, so a repeated unbind() throws.
        ShuffleViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.repeat = null;
        target.random = null;
    }
}
