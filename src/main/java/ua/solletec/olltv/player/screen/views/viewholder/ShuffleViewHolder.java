/*
 * Holds the root and the repeat and random toggles of a shuffle control. ButterKnife.bind fills
 * them from the given root, and its binding requires all three.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class ShuffleViewHolder {

    @BindView(R.id.player_control_shuffle_root)
    View mRoot;

    @BindView(R.id.repeat)
    View repeat;

    @BindView(R.id.random)
    View random;

    public ShuffleViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public View getRepeat() {
        return repeat;
    }

    public View getRandom() {
        return random;
    }

    public View root() {
        return mRoot;
    }
}
