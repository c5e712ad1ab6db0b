/*
 * Holds the view lookups for one device row: the constructor finds each row view by id and stores
 * it in the holder's fields, and unbind clears them again. Binding has to come before the holder's
 * fields are read, and unbinding may happen only once.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class DevicesListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private DevicesListAdapter.DeviceViewHolder target;

  @UiThread
  public DevicesListAdapter$DeviceViewHolder_ViewBinding(DevicesListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing from the row layout or the view has
    // the wrong type.
    target.mDeviceLayout = Utils.findRequiredViewAsType(source, R.id.device_card, "field 'mDeviceLayout'", LinearLayout.class);
    // The top view is looked up plainly, so it stays null when the layout has no such id; the
    // adapter checks for that.
    target.mTopView = source.findViewById(R.id.top_view);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
    target.mDeviceSerial = Utils.findRequiredViewAsType(source, R.id.device_serial, "field 'mDeviceSerial'", TextView.class);
    target.mDeviceMac = Utils.findRequiredViewAsType(source, R.id.device_mac, "field 'mDeviceMac'", TextView.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.delete_device_one, "field 'mDeleteButton'", Button.class);
  }

  @Override
  public void unbind() {
    DevicesListAdapter.DeviceViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceLayout = null;
    target.mTopView = null;
    target.mDeviceName = null;
    target.mDeviceSerial = null;
    target.mDeviceMac = null;
    target.mDeleteButton = null;
  }
}
