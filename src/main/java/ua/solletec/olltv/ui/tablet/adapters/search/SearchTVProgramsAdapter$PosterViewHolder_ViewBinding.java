/*
 * Connects a SearchTVProgramsAdapter.PosterViewHolder to its row views for ButterKnife. The
 * constructor looks up the logo, mark, program title, time and channel name views by id in the
 * source view and stores each in the holder's field, and unbind sets those fields back to null.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SearchTVProgramsAdapter$PosterViewHolder_ViewBinding implements Unbinder {
  private SearchTVProgramsAdapter.PosterViewHolder target;

  public SearchTVProgramsAdapter$PosterViewHolder_ViewBinding(SearchTVProgramsAdapter.PosterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another type, naming the field in the
    // message.
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.program_time, "field 'time'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchTVProgramsAdapter.PosterViewHolder target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.time = null;
    target.channelName = null;
  }
}
