/*
 * Holds the play bar's progress views and keeps the root it was built from so it can bind again.
 * The constructor binds once and stores the unbinder. reInjectView() unbinds and then binds again
 * from the same saved root, so it picks up views that have replaced the old ones. The progress bar
 * and both time labels are looked up fresh on each call rather than read from bound fields.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;

public class PlaybackProgressViewHolder {

    private final View mSavedRoot;

    @BindView(R.id.play_bar)
    View mRoot;

    @BindView(R.id.seekbar_container)
    ViewGroup mSeekbarContainer;

    @BindView(R.id.progress_container)
    View mProgressContainer;

    @BindView(R.id.media_controller_progress)
    SeekBar mProgressBar;

    @BindView(R.id.playbar_top_title)
    TextView mTopTitle;

    @BindView(R.id.playbar_bottom_title)
    TextView mBottomTitle;

    private Unbinder unbinder;

    public PlaybackProgressViewHolder(View root) {
        mSavedRoot = root;
        unbinder = ButterKnife.bind(this, root);
    }

    /**
     * Each bind returns a new unbinder, which is stored in place of the old one. The old unbinder
     * is therefore used only once and never hits the already-cleared error.
     */
    public void reInjectView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, mSavedRoot);
    }

    public View progressContainer() {
        return mProgressContainer;
    }

    /**
     * Looks the view up from the saved root on each call instead of using mProgressBar, so it sees
     * the current view and returns null if the id is absent.
     */
    public SeekBar progressBar() {
        return (SeekBar) mSavedRoot.findViewById(R.id.media_controller_progress);
    }

    /**
     * The current and total time views are found only through these lookups; no field holds them.
     */
    public TextView currentTime() {
        return (TextView) mSavedRoot.findViewById(R.id.current_time);
    }

    public TextView endTime() {
        return (TextView) mSavedRoot.findViewById(R.id.total_time);
    }

    public TextView topTitle() {
        return mTopTitle;
    }

    public TextView bottomTitle() {
        return mBottomTitle;
    }

    public View root() {
        return mRoot;
    }

    public ViewGroup getSeekbarContainer() {
        return mSeekbarContainer;
    }
}
