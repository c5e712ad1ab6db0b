/*
 * Assigns NotAuthorizedHelpFragment's tab layout, two list views and title text from the views
 * with matching ids under the source view, and nulls those fields again on unbind.
 */
package ua.solletec.olltv.ui.tablet.fragments.settings.help;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class NotAuthorizedHelpFragment_ViewBinding implements Unbinder {
  private NotAuthorizedHelpFragment target;

  public NotAuthorizedHelpFragment_ViewBinding(NotAuthorizedHelpFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the bound layout
    // must contain all four ids.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mPartnersContent = Utils.findRequiredViewAsType(source, R.id.help_items_list, "field 'mPartnersContent'", ListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.help_list_view, "field 'mListView'", ListView.class);
    target.mHelpTitle = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'mHelpTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NotAuthorizedHelpFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPartnersContent = null;
    target.mListView = null;
    target.mHelpTitle = null;
  }
}
