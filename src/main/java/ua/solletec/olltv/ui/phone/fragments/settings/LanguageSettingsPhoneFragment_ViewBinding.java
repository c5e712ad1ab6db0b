/*
 * Binds the language fragment's ListView field by its id in the root view and sets it to null on
 * unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class LanguageSettingsPhoneFragment_ViewBinding implements Unbinder {
  private LanguageSettingsPhoneFragment target;

  public LanguageSettingsPhoneFragment_ViewBinding(LanguageSettingsPhoneFragment target,
      View source) {
    this.target = target;

    // Throws if lvLanguage is missing from the layout or is not a ListView.
    target.lvLanguage = Utils.findRequiredViewAsType(source, R.id.lvLanguage, "field 'lvLanguage'", ListView.class);
  }

  @Override
  public void unbind() {
    LanguageSettingsPhoneFragment target = this.target;
    // Unbinding works once; a second call throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLanguage = null;
  }
}
