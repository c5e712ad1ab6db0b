/*
 * Connects a schedule header holder to its date TextView. The constructor finds schedule_date in
 * the source view and assigns it to the holder, and unbind drops that reference.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVProgramsScheduleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TVProgramsScheduleAdapter.HeaderViewHolder target;

  public TVProgramsScheduleAdapter$HeaderViewHolder_ViewBinding(TVProgramsScheduleAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mScheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'mScheduleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TVProgramsScheduleAdapter.HeaderViewHolder target = this.target;
    // A second unbind call throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleDate = null;
  }
}
