/*
 * Looks up the banner's five views by id inside the given root and assigns them to the fragment's
 * fields, and unbind clears them again. Every lookup is required, so a missing id or a wrong view
 * type makes construction fail. unbind may run only once per instance: a second call throws
 * IllegalStateException because the target reference is already cleared.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class RegistrationBannerFragment_ViewBinding implements Unbinder {
  private RegistrationBannerFragment target;

  public RegistrationBannerFragment_ViewBinding(RegistrationBannerFragment target, View source) {
    this.target = target;

    // Lookups run in field order, and the first one that throws stops the rest from being
    // assigned.
    target.btnBannerReg = Utils.findRequiredViewAsType(source, R.id.btnBannerReg, "field 'btnBannerReg'", Button.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", RelativeLayout.class);
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rlLoginBlock, "field 'rlLogin'", RelativeLayout.class);
    target.rlPromo = Utils.findRequiredViewAsType(source, R.id.rlPromoBlock, "field 'rlPromo'", RelativeLayout.class);
    target.rlMainBlock = Utils.findRequiredViewAsType(source, R.id.rlMainBlock, "field 'rlMainBlock'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RegistrationBannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that a repeat call fails at the check above.
    this.target = null;

    target.btnBannerReg = null;
    target.llRoot = null;
    target.rlLogin = null;
    target.rlPromo = null;
    target.rlMainBlock = null;
  }
}
