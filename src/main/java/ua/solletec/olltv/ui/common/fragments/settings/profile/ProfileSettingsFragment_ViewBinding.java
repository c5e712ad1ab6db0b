/*
 * Binds ProfileSettingsFragment's title and menu list from its inflated layout and clears them on
 * unbind. The list must be present. The title text view is optional and stays null in layouts
 * without it, in which case the fragment sets the action-bar title instead.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  private ProfileSettingsFragment target;

  public ProfileSettingsFragment_ViewBinding(ProfileSettingsFragment target, View source) {
    this.target = target;

    target.mMidTextView = Utils.findOptionalViewAsType(source, R.id.mid_fragment_text_view, "field 'mMidTextView'", TextView.class);
    target.mMidListView = Utils.findRequiredViewAsType(source, R.id.mid_fragment_list, "field 'mMidListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMidTextView = null;
    target.mMidListView = null;
  }
}
