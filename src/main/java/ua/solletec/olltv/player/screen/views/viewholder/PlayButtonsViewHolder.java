/*
 * Gives access to the playback controls: play/pause, previous, next, a fast-forward container and
 * its label, and a behind-time text. All are bound from the root at construction.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class PlayButtonsViewHolder {

    @BindView(R.id.play_pause)
    ImageButton mPlayPause;

    @BindView(R.id.prev)
    ImageButton mPrevious;

    @BindView(R.id.next)
    ImageButton mNext;

    @BindView(R.id.ffwd_container)
    ViewGroup mFfwd;

    @BindView(R.id.ffwd_text)
    View mFfwdText;

    @BindView(R.id.behind_time)
    TextView mBehindTime;

    public PlayButtonsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public ImageButton playPause() {
        return mPlayPause;
    }

    public ImageButton previous() {
        return mPrevious;
    }

    /**
     * May return null, because the binding looks up next only as an optional view.
     */
    public ImageButton next() {
        return mNext;
    }

    /**
     * ffwd(), ffwdText() and behindTime() can also be null when the layout lacks them. Only
     * play/pause and previous are required.
     */
    public ViewGroup ffwd() {
        return mFfwd;
    }

    public View ffwdText() {
        return mFfwdText;
    }

    public TextView behindTime() {
        return mBehindTime;
    }
}
