package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.valvonex.adv.R;

public class PhoneSettingsMenuAdapter$SettingsViewHolder_ViewBinding implements Unbinder {
  private PhoneSettingsMenuAdapter.SettingsViewHolder target;

  public PhoneSettingsMenuAdapter$SettingsViewHolder_ViewBinding(PhoneSettingsMenuAdapter.SettingsViewHolder target,
      View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong view type in the inflated layout throws
    // here. The text id comes from the imported ru.valvonex.adv R class.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhoneSettingsMenuAdapter.SettingsViewHolder target = this.target;
    // The first call clears the target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mIcon = null;
  }
}
