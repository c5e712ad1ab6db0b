/*
 * Looks up the tariff ListView and the progress bar in a TariffsSettingsFragmentPhone root view
 * and stores them in its fields. The constructor throws if either id is missing or has the wrong
 * widget type. unbind nulls both fields and the target, so calling it a second time throws
 * IllegalStateException.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsSettingsFragmentPhone_ViewBinding implements Unbinder {
  private TariffsSettingsFragmentPhone target;

  public TariffsSettingsFragmentPhone_ViewBinding(TariffsSettingsFragmentPhone target,
      View source) {
    this.target = target;

    target.mTariffsList = Utils.findRequiredViewAsType(source, R.id.tariffs_list, "field 'mTariffsList'", ListView.class);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TariffsSettingsFragmentPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTariffsList = null;
    target.mCardProgress = null;
  }
}
