/*
 * Holds the channel-name and program-name text views of a layout and hands them out.
 * ButterKnife.bind fills both fields at construction through the matching binding class.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class LiveTvInfoBarViewHolder {
    @BindView(R.id.channel_name)
    TextView mChannelName;

    @BindView(R.id.program_name)
    TextView mProgramName;

    public LiveTvInfoBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    public TextView getChannelName() {
        return mChannelName;
    }

    public TextView getProgramName() {
        return mProgramName;
    }
}
