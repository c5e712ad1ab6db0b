/*
 * Assigns SettingsHelpFragment's title text and its two list views from the views with matching
 * ids under the source view, and nulls those fields on unbind.
 */
package ua.solletec.olltv.ui.tablet.fragments.settings.help;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SettingsHelpFragment_ViewBinding implements Unbinder {
  private SettingsHelpFragment target;

  public SettingsHelpFragment_ViewBinding(SettingsHelpFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the bound layout
    // must contain all three ids.
    target.mCurrentlySelectedItemText = Utils.findRequiredViewAsType(source, R.id.currently_selected_item_text, "field 'mCurrentlySelectedItemText'", TextView.class);
    target.mPartnersContent = Utils.findRequiredViewAsType(source, R.id.help_items_list, "field 'mPartnersContent'", ListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.help_list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SettingsHelpFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentlySelectedItemText = null;
    target.mPartnersContent = null;
    target.mListView = null;
  }
}
