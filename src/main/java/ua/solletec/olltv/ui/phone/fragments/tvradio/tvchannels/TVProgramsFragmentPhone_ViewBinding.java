/*
 * Binds and releases the list and two progress-bar views of TVProgramsFragmentPhone: the
 * constructor looks up each id in the inflated view and assigns the matching field, throwing if a
 * view is missing or of the wrong type, and unbind nulls the same fields.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;

public class TVProgramsFragmentPhone_ViewBinding implements Unbinder {
  private TVProgramsFragmentPhone target;

  @UiThread
  public TVProgramsFragmentPhone_ViewBinding(TVProgramsFragmentPhone target, View source) {
    this.target = target;

    target.mChannelsSchedule = Utils.findRequiredViewAsType(source, R.id.programs_schedule, "field 'mChannelsSchedule'", StickyListHeadersListView.class);
    target.mTopProgressBar = Utils.findRequiredViewAsType(source, R.id.top_progress_bar, "field 'mTopProgressBar'", ProgressBar.class);
    target.mBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottom_progress_bar, "field 'mBottomProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TVProgramsFragmentPhone target = this.target;
    // target is cleared before the fields, so each binding can be unbound once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelsSchedule = null;
    target.mTopProgressBar = null;
    target.mBottomProgressBar = null;
  }
}
