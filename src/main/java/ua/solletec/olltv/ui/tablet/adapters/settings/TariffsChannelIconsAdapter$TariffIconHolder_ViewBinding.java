/*
 * Stores the lookup of the single icon view for one tariff icon row in the holder, and unbind
 * clears it again.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter$TariffIconHolder_ViewBinding implements Unbinder {
  private TariffsChannelIconsAdapter.TariffIconHolder target;

  @UiThread
  public TariffsChannelIconsAdapter$TariffIconHolder_ViewBinding(
      TariffsChannelIconsAdapter.TariffIconHolder target, View source) {
    this.target = target;

    // The lookup fails at once if icon1 is missing from the row or is not an ImageView.
    target.mFirstIcon = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'mFirstIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TariffsChannelIconsAdapter.TariffIconHolder target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstIcon = null;
  }
}
