/*
 * Binds the two text views of a LiveTvInfoBarViewHolder and clears them again on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class LiveTvInfoBarViewHolder_ViewBinding implements Unbinder {
    private LiveTvInfoBarViewHolder target;

    public LiveTvInfoBarViewHolder_ViewBinding(LiveTvInfoBarViewHolder target, View source) {
        this.target = target;

        // Both lookups are required, so a root that lacks either id throws at construction with
        // the field name in the message.
        target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mChannelName'", TextView.class);
        target.mProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mProgramName'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a repeated unbind() throw instead of acting
        // twice.
        LiveTvInfoBarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mChannelName = null;
        target.mProgramName = null;
    }
}
