/*
 * Wires SystemSettingsFragment's annotated view fields to views found in the given root view, and
 * clears them again in unbind. The text view is looked up as optional, so it stays null in layouts
 * without it, while the list view is required. SystemSettingsFragment keeps this object as its
 * Unbinder.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SystemSettingsFragment_ViewBinding implements Unbinder {
    private SystemSettingsFragment target;

    public SystemSettingsFragment_ViewBinding(SystemSettingsFragment target, View source) {
        this.target = target;

        target.mMidTextView = Utils.findOptionalViewAsType(source, R.id.mid_fragment_text_view, "field 'mMidTextView'", TextView.class);
        target.mMidListView = Utils.findRequiredViewAsType(source, R.id.mid_fragment_list, "field 'mMidListView'", ListView.class);
    }

    @Override
    public void unbind() {
        SystemSettingsFragment target = this.target;
        // A second unbind call fails here because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMidTextView = null;
        target.mMidListView = null;
    }
}
