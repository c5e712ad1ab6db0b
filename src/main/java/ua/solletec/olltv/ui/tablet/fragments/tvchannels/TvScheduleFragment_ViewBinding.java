/*
 * Looks up the schedule fragment's seven views by id under a root view and stores them in its
 * fields, then nulls them again on unbind so the fragment keeps no view references after its
 * layout is gone.
 */
package ua.solletec.olltv.ui.tablet.fragments.tvchannels;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class TvScheduleFragment_ViewBinding implements Unbinder {
  private TvScheduleFragment target;

  public TvScheduleFragment_ViewBinding(TvScheduleFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or the view has another type, it throws
    // with the field name, so a layout change shows up at bind time instead of as a later null.
    target.mScheduleHeader = Utils.findRequiredViewAsType(source, R.id.schedule_header, "field 'mScheduleHeader'", TextView.class);
    target.mInsideMenuHeader = Utils.findRequiredViewAsType(source, R.id.inside_menu_header, "field 'mInsideMenuHeader'", TextView.class);
    target.mInsideMenuList = Utils.findRequiredViewAsType(source, R.id.inside_menu_list, "field 'mInsideMenuList'", ListView.class);
    target.mChannelsSchedule = Utils.findRequiredViewAsType(source, R.id.channels_schedule, "field 'mChannelsSchedule'", StickyListHeadersListView.class);
    target.mMiddleProgressBar = Utils.findRequiredViewAsType(source, R.id.middle_progress_bar, "field 'mMiddleProgressBar'", ProgressBar.class);
    target.mTopProgressBar = Utils.findRequiredViewAsType(source, R.id.top_progress_bar, "field 'mTopProgressBar'", ProgressBar.class);
    target.mBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottom_progress_bar, "field 'mBottomProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TvScheduleFragment target = this.target;
    // Clearing target first means a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleHeader = null;
    target.mInsideMenuHeader = null;
    target.mInsideMenuList = null;
    target.mChannelsSchedule = null;
    target.mMiddleProgressBar = null;
    target.mTopProgressBar = null;
    target.mBottomProgressBar = null;
  }
}
