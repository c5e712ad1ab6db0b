/*
 * Assigns the fragment's gridView and rlEmpty from views found by id in the root, and clears both
 * on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MVideoTabParentControlFragment_ViewBinding implements Unbinder {
  private MVideoTabParentControlFragment target;

  public MVideoTabParentControlFragment_ViewBinding(MVideoTabParentControlFragment target,
      View source) {
    this.target = target;

    // Throws if gvVideo is missing or is not a GridView; the quoted field name is used in the
    // message.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gvVideo, "field 'gridView'", GridView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MVideoTabParentControlFragment target = this.target;
    // Only one unbind is allowed: the second sees target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.rlEmpty = null;
  }
}
