/*
 * Looks up the four views of a program row (online mark, time, name and channel name) by resource
 * id and stores them in the row holder; a missing view or one of the wrong type fails the lookup.
 * unbind nulls all four so the holder no longer points at the row's views.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ProgramScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProgramScheduleAdapter.ViewHolder target;

  public ProgramScheduleAdapter$ViewHolder_ViewBinding(ProgramScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mOnlineMark = Utils.findRequiredViewAsType(source, R.id.online_mark, "field 'mOnlineMark'", ImageView.class);
    target.mProgramTime = Utils.findRequiredViewAsType(source, R.id.program_time, "field 'mProgramTime'", TextView.class);
    target.mProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mProgramName'", TextView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mChannelName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgramScheduleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target field doubles as the bound flag: once it is null, a repeated unbind throws rather
    // than doing nothing.
    this.target = null;

    target.mOnlineMark = null;
    target.mProgramTime = null;
    target.mProgramName = null;
    target.mChannelName = null;
  }
}
