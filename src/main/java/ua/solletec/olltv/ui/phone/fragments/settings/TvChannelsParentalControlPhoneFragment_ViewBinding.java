/*
 * Connects TvChannelsParentalControlPhoneFragment's three view fields to views found under the
 * given root, and sets them back to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvChannelsParentalControlPhoneFragment_ViewBinding implements Unbinder {
  private TvChannelsParentalControlPhoneFragment target;

  public TvChannelsParentalControlPhoneFragment_ViewBinding(
      TvChannelsParentalControlPhoneFragment target, View source) {
    this.target = target;

    target.rvChannels = Utils.findRequiredViewAsType(source, R.id.rvTvChannels, "field 'rvChannels'", RecyclerView.class);
    // cardProgress is an optional lookup and stays null if the layout lacks it. The other two
    // lookups throw if their view is missing.
    target.cardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'cardProgress'", ProgressBar.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TvChannelsParentalControlPhoneFragment target = this.target;
    // unbind works once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChannels = null;
    target.cardProgress = null;
    target.emptyLayout = null;
  }
}
