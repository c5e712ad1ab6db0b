/*
 * Binds and releases the two views of ParentalControlSettingsFragment. The title text view is
 * optional, so it may be null in layouts without it, which the fragment uses as its tablet test.
 * The list view is required.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalControlSettingsFragment_ViewBinding implements Unbinder {
  private ParentalControlSettingsFragment target;

  public ParentalControlSettingsFragment_ViewBinding(ParentalControlSettingsFragment target,
      View source) {
    this.target = target;

    target.mMidTextView = Utils.findOptionalViewAsType(source, R.id.mid_fragment_text_view, "field 'mMidTextView'", TextView.class);
    target.mMidListView = Utils.findRequiredViewAsType(source, R.id.mid_fragment_list, "field 'mMidListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ParentalControlSettingsFragment target = this.target;
    // unbind may run only once; a second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMidTextView = null;
    target.mMidListView = null;
  }
}
