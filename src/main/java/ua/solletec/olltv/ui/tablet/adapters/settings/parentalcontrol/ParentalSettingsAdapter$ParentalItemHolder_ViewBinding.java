/*
 * Binds the lock icon shared by all parental settings rows onto a ParentalItemHolder and releases
 * it on unbind. The per-row bindings extend this class and call it first.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalSettingsAdapter$ParentalItemHolder_ViewBinding implements Unbinder {
  private ParentalSettingsAdapter.ParentalItemHolder target;

  public ParentalSettingsAdapter$ParentalItemHolder_ViewBinding(
      ParentalSettingsAdapter.ParentalItemHolder target, View source) {
    this.target = target;

    target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'mLockIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ParentalSettingsAdapter.ParentalItemHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockIcon = null;
  }
}
