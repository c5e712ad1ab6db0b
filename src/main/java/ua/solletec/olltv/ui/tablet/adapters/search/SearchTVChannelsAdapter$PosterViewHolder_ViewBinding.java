/*
 * Connects a SearchTVChannelsAdapter.PosterViewHolder to its row views for ButterKnife. The
 * constructor looks up each required view by id in the source view and stores it in the holder's
 * field, and unbind clears those fields.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SearchTVChannelsAdapter$PosterViewHolder_ViewBinding implements Unbinder {
  private SearchTVChannelsAdapter.PosterViewHolder target;

  public SearchTVChannelsAdapter$PosterViewHolder_ViewBinding(SearchTVChannelsAdapter.PosterViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another type, naming the field in the
    // message.
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    target.bottomLineText = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'bottomLineText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchTVChannelsAdapter.PosterViewHolder target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.bottomLineText = null;
  }
}
