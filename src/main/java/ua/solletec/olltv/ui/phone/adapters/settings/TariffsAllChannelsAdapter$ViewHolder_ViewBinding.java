/*
 * Binds the channel icon ImageView of a tariff channel cell and clears it on unbind, throwing on a
 * repeated unbind.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsAllChannelsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TariffsAllChannelsAdapter.ViewHolder target;

  public TariffsAllChannelsAdapter$ViewHolder_ViewBinding(TariffsAllChannelsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws when the layout lacks an ImageView under this id.
    target.mChannelIcon = Utils.findRequiredViewAsType(source, R.id.tariffs_channel_item, "field 'mChannelIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TariffsAllChannelsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call fail the null check.
    this.target = null;

    target.mChannelIcon = null;
  }
}
