/*
 * Populates a devices-list row holder with its four views from the inflated row and clears them
 * again on unbind. The constructor must run against a row layout that contains all four ids, and
 * unbind may be called only once.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class DevicesPhoneAdapter$DevicesPhoneViewHolder_ViewBinding implements Unbinder {
  private DevicesPhoneAdapter.DevicesPhoneViewHolder target;

  public DevicesPhoneAdapter$DevicesPhoneViewHolder_ViewBinding(DevicesPhoneAdapter.DevicesPhoneViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so a
    // layout change shows up when the row is bound.
    target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'ivDeviceIcon'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    target.btnUnbind = Utils.findRequiredViewAsType(source, R.id.btnUnbind, "field 'btnUnbind'", Button.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DevicesPhoneAdapter.DevicesPhoneViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceIcon = null;
    target.tvDeviceName = null;
    target.btnUnbind = null;
    target.llSeparator = null;
  }
}
