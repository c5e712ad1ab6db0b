/*
 * Binds the tariff name, date, date header and the date background view of a subscription row, and
 * clears all four on unbind.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriptionPhoneAdapter$SubscriptionPhoneViewHolder_ViewBinding implements Unbinder {
  private SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target;

  public SubscriptionPhoneAdapter$SubscriptionPhoneViewHolder_ViewBinding(
      SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target, View source) {
    this.target = target;

    // Three are looked up as TextViews; any missing id or wrong view type throws here.
    target.tariff = Utils.findRequiredViewAsType(source, R.id.tvTariff, "field 'tariff'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'date'", TextView.class);
    target.tvDateHeader = Utils.findRequiredViewAsType(source, R.id.tvDateHeader, "field 'tvDateHeader'", TextView.class);
    // Fetched as a plain View because only its visibility and background colour are changed.
    target.tvDateBkg = Utils.findRequiredView(source, R.id.tvDateBkg, "field 'tvDateBkg'");
  }

  @Override
  public void unbind() {
    SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder target = this.target;
    // A null target means the bindings were already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tariff = null;
    target.date = null;
    target.tvDateHeader = null;
    target.tvDateBkg = null;
  }
}
