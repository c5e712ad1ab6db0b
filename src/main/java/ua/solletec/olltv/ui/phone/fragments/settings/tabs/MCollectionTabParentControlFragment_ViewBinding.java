/*
 * Assigns the fragment's gridView and rlEmpty fields from views found by id in the given root, and
 * clears them on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MCollectionTabParentControlFragment_ViewBinding implements Unbinder {
  private MCollectionTabParentControlFragment target;

  public MCollectionTabParentControlFragment_ViewBinding(MCollectionTabParentControlFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gvCollect, "field 'gridView'", GridView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MCollectionTabParentControlFragment target = this.target;
    // Unbind works once: a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.rlEmpty = null;
  }
}
