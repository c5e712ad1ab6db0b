/*
 * Fills the fields of a PlaybackProgressViewHolder from a source view and nulls them on unbind.
 * The holder's reInjectView() creates a fresh instance of this class through ButterKnife.bind each
 * time it runs.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PlaybackProgressViewHolder_ViewBinding implements Unbinder {
    private PlaybackProgressViewHolder target;

    public PlaybackProgressViewHolder_ViewBinding(PlaybackProgressViewHolder target, View source) {
        this.target = target;

        // Plain findViewById, so the play-bar root may be null and root() can then return null.
        target.mRoot = source.findViewById(R.id.play_bar);
        // The seekbar container and both titles are optional and null when absent, while the
        // progress container and progress bar are required and throw if missing.
        target.mSeekbarContainer = Utils.findOptionalViewAsType(source, R.id.seekbar_container, "field 'mSeekbarContainer'", ViewGroup.class);
        target.mProgressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.media_controller_progress, "field 'mProgressBar'", SeekBar.class);
        target.mTopTitle = Utils.findOptionalViewAsType(source, R.id.playbar_top_title, "field 'mTopTitle'", TextView.class);
        target.mBottomTitle = Utils.findOptionalViewAsType(source, R.id.playbar_bottom_title, "field 'mBottomTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling target first means a second unbind() on this instance throws. The holder avoids
        // this by replacing its unbinder after each rebind.
        PlaybackProgressViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.mSeekbarContainer = null;
        target.mProgressContainer = null;
        target.mProgressBar = null;
        target.mTopTitle = null;
        target.mBottomTitle = null;
    }
}
