/*
 * Binds the two views of a tariff icon row to its holder: the constructor looks each one up by id
 * in the row view, and unbind clears them again so the holder no longer references those views.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter$TariffsIconHolder_ViewBinding implements Unbinder {
  private TariffsChannelIconsAdapter.TariffsIconHolder target;

  public TariffsChannelIconsAdapter$TariffsIconHolder_ViewBinding(
      TariffsChannelIconsAdapter.TariffsIconHolder target, View source) {
    this.target = target;

    target.mTariffsIcon = Utils.findRequiredViewAsType(source, R.id.tariffs_icon, "field 'mTariffsIcon'", ImageView.class);
    target.mAdditionalLayout = Utils.findRequiredViewAsType(source, R.id.additional_channels_button, "field 'mAdditionalLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TariffsChannelIconsAdapter.TariffsIconHolder target = this.target;
    // A second unbind call fails here, because the target was already dropped by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTariffsIcon = null;
    target.mAdditionalLayout = null;
  }
}
