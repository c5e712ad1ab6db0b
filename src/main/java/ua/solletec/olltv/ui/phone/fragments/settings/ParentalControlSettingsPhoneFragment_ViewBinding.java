/*
 * Links ParentalControlSettingsPhoneFragment to its layout: it finds the five menu rows by id,
 * stores them in its fields, and nulls those fields again on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalControlSettingsPhoneFragment_ViewBinding implements Unbinder {
  private ParentalControlSettingsPhoneFragment target;

  public ParentalControlSettingsPhoneFragment_ViewBinding(
      ParentalControlSettingsPhoneFragment target, View source) {
    this.target = target;

    // Each lookup throws if the row is absent from the layout or is not a RelativeLayout.
    target.rlChannels = Utils.findRequiredViewAsType(source, R.id.rlChannels, "field 'rlChannels'", RelativeLayout.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rlVideo, "field 'rlVideo'", RelativeLayout.class);
    target.rlMusic = Utils.findRequiredViewAsType(source, R.id.rlMusic, "field 'rlMusic'", RelativeLayout.class);
    target.rlChangePass = Utils.findRequiredViewAsType(source, R.id.rlChangePass, "field 'rlChangePass'", RelativeLayout.class);
    target.rlReset = Utils.findRequiredViewAsType(source, R.id.rlReset, "field 'rlReset'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ParentalControlSettingsPhoneFragment target = this.target;
    // Guards against a second unbind. The target reference is dropped first, so any later call
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlChannels = null;
    target.rlVideo = null;
    target.rlMusic = null;
    target.rlChangePass = null;
    target.rlReset = null;
  }
}
