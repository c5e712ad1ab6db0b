/*
 * Fills the three view fields of SettingsHelpFragment from the inflated layout and clears them
 * again, in the form that ButterKnife.bind returns as an Unbinder. The constructor looks up each
 * view by id and fails if one is missing or has the wrong type; unbind sets the fields back to
 * null.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class SettingsHelpFragment_ViewBinding implements Unbinder {
  private SettingsHelpFragment target;

  public SettingsHelpFragment_ViewBinding(SettingsHelpFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SettingsHelpFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws and each instance can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mList = null;
    target.mCardProgress = null;
  }
}
