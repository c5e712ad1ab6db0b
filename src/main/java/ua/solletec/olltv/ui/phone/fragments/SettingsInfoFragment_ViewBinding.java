/*
 * Links SettingsInfoFragment's list field to the view with id mid_fragment_list, and clears the
 * field again on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsInfoFragment_ViewBinding implements Unbinder {
  private SettingsInfoFragment target;

  @UiThread
  public SettingsInfoFragment_ViewBinding(SettingsInfoFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ListView.
    target.mMidListView = Utils.findRequiredViewAsType(source, R.id.mid_fragment_list, "field 'mMidListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SettingsInfoFragment target = this.target;
    // Clearing target makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMidListView = null;
  }
}
