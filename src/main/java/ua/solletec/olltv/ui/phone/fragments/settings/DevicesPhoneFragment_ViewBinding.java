/*
 * Binds the devices fragment's list and progress bar fields by looking up their ids in the root
 * view, and sets both fields to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class DevicesPhoneFragment_ViewBinding implements Unbinder {
  private DevicesPhoneFragment target;

  public DevicesPhoneFragment_ViewBinding(DevicesPhoneFragment target, View source) {
    this.target = target;

    // Throws if the view is missing from the layout or has a different type.
    target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rvDevices, "field 'rvDevices'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DevicesPhoneFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.rvDevices = null;
    target.progressBar = null;
  }
}
