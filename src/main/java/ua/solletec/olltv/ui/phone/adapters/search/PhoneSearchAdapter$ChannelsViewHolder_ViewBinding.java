/*
 * Connects the four views of a channel search row to the fields of a ChannelsViewHolder, and later
 * clears them. The constructor finds each view under the given root by id and casts it to the
 * field's type. ButterKnife raises an error naming the field when an id is missing or the view has
 * another type. unbind() nulls the same fields and may run only once, because a second call
 * throws.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PhoneSearchAdapter$ChannelsViewHolder_ViewBinding implements Unbinder {
  private PhoneSearchAdapter.ChannelsViewHolder target;

  public PhoneSearchAdapter$ChannelsViewHolder_ViewBinding(PhoneSearchAdapter.ChannelsViewHolder target,
      View source) {
    this.target = target;

    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    target.bottomLineText = Utils.findRequiredViewAsType(source, R.id.bottom_line, "field 'bottomLineText'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneSearchAdapter.ChannelsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.bottomLineText = null;
  }
}
