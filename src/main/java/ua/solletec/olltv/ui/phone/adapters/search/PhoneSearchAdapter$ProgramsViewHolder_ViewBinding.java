/*
 * Connects the five views of a TV program search row to a ProgramsViewHolder, and clears them on
 * unbind(). The constructor looks up each view by id and casts it. Any missing or mistyped view
 * makes the lookup fail with the field name in the message, and unbind() may run only once.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PhoneSearchAdapter$ProgramsViewHolder_ViewBinding implements Unbinder {
  private PhoneSearchAdapter.ProgramsViewHolder target;

  public PhoneSearchAdapter$ProgramsViewHolder_ViewBinding(PhoneSearchAdapter.ProgramsViewHolder target,
      View source) {
    this.target = target;

    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    target.onlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'onlineMark'", ImageView.class);
    target.topLineText = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'topLineText'", TextView.class);
    // time is bound to program_time, and channelName to channel_name; the adapter fills both from
    // each program item.
    target.time = Utils.findRequiredViewAsType(source, R.id.program_time, "field 'time'", TextView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneSearchAdapter.ProgramsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelLogo = null;
    target.onlineMark = null;
    target.topLineText = null;
    target.time = null;
    target.channelName = null;
  }
}
