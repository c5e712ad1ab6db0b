/*
 * Binds the six views of the subscriber settings screen to the fragment's fields by id, and nulls
 * them all on unbind. The fragment's profile callback writes to these fields, so after unbind they
 * stay null until they are bound again.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriberSettingsPhoneFragment_ViewBinding implements Unbinder {
  private SubscriberSettingsPhoneFragment target;

  public SubscriberSettingsPhoneFragment_ViewBinding(SubscriberSettingsPhoneFragment target,
      View source) {
    this.target = target;

    target.tvAgreementNumber = Utils.findRequiredViewAsType(source, R.id.tvAgreementNumber, "field 'tvAgreementNumber'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle, "field 'tvEmailTitle'", TextView.class);
    target.rvPlan = Utils.findRequiredViewAsType(source, R.id.rvPlan, "field 'rvPlan'", RecyclerView.class);
    // Every lookup must find its view with the stated type under source, or construction throws
    // and the fields after it stay unset.
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPlanTitle = Utils.findRequiredViewAsType(source, R.id.tvPlanTitle, "field 'tvPlanTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriberSettingsPhoneFragment target = this.target;
    // Each binding can be unbound only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgreementNumber = null;
    target.tvEmail = null;
    target.tvEmailTitle = null;
    target.rvPlan = null;
    target.progressBar = null;
    target.tvPlanTitle = null;
  }
}
