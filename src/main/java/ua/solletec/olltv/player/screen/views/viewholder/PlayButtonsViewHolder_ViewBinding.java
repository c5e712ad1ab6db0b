/*
 * Binds the six control fields of a PlayButtonsViewHolder from a source view and clears them on
 * unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PlayButtonsViewHolder_ViewBinding implements Unbinder {
    private PlayButtonsViewHolder target;

    public PlayButtonsViewHolder_ViewBinding(PlayButtonsViewHolder target, View source) {
        this.target = target;

        // Only play/pause and previous are required, and a layout without either one throws here.
        target.mPlayPause = Utils.findRequiredViewAsType(source, R.id.play_pause, "field 'mPlayPause'", ImageButton.class);
        target.mPrevious = Utils.findRequiredViewAsType(source, R.id.prev, "field 'mPrevious'", ImageButton.class);
        // Next, the fast-forward container and behind-time are optional and stay null when absent,
        // but a view of the wrong type under their id still throws.
        target.mNext = Utils.findOptionalViewAsType(source, R.id.next, "field 'mNext'", ImageButton.class);
        target.mFfwd = Utils.findOptionalViewAsType(source, R.id.ffwd_container, "field 'mFfwd'", ViewGroup.class);
        // Plain findViewById gives null when the id is absent and does no type check, since the
        // field is a bare View.
        target.mFfwdText = source.findViewById(R.id.ffwd_text);
        target.mBehindTime = Utils.findOptionalViewAsType(source, R.id.behind_time, "field 'mBehindTime'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind() on this instance throw.
        PlayButtonsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPlayPause = null;
        target.mPrevious = null;
        target.mNext = null;
        target.mFfwd = null;
        target.mFfwdText = null;
        target.mBehindTime = null;
    }
}
