/*
 * Binds the system screen's list and progress bar fields by id and nulls them on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SystemPhoneFragment_ViewBinding implements Unbinder {
  private SystemPhoneFragment target;

  public SystemPhoneFragment_ViewBinding(SystemPhoneFragment target, View source) {
    this.target = target;

    // Both views must exist with these types under source, or construction throws.
    target.rvSystemList = Utils.findRequiredViewAsType(source, R.id.rvSystem, "field 'rvSystemList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SystemPhoneFragment target = this.target;
    // unbind works once per binding. After that target is null, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSystemList = null;
    target.progressBar = null;
  }
}
