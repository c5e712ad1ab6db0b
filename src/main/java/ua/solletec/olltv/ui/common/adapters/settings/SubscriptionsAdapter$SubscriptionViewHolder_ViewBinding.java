/*
 * Binds the subscription row's views into the holder's fields and clears them again. The
 * constructor looks up each view by id inside the source view. unbind nulls those fields and the
 * stored target, so a second unbind call throws.
 */
package ua.solletec.olltv.ui.common.adapters.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriptionsAdapter$SubscriptionViewHolder_ViewBinding implements Unbinder {
  private SubscriptionsAdapter.SubscriptionViewHolder target;

  public SubscriptionsAdapter$SubscriptionViewHolder_ViewBinding(
      SubscriptionsAdapter.SubscriptionViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view is not a TextView; the quoted field name
    // appears in that error.
    target.tvTariff = Utils.findRequiredViewAsType(source, R.id.tvTariff, "field 'tvTariff'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDateHeader = Utils.findRequiredViewAsType(source, R.id.tvDateHeader, "field 'tvDateHeader'", TextView.class);
    target.tvDateBkg = Utils.findRequiredView(source, R.id.tvDateBkg, "field 'tvDateBkg'");
  }

  @Override
  public void unbind() {
    SubscriptionsAdapter.SubscriptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTariff = null;
    target.tvDate = null;
    target.tvDateHeader = null;
    target.tvDateBkg = null;
  }
}
