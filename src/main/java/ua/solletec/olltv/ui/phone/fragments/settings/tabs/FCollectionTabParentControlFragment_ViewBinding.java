/*
 * Connects the collections fragment to its layout. The constructor looks up the grid and the empty
 * layout by id and stores them in the fragment's fields, and unbind sets those fields back to
 * null. A missing view or one of the wrong type makes the constructor fail.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FCollectionTabParentControlFragment_ViewBinding implements Unbinder {
  private FCollectionTabParentControlFragment target;

  public FCollectionTabParentControlFragment_ViewBinding(FCollectionTabParentControlFragment target,
      View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gvCollect, "field 'gridView'", GridView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FCollectionTabParentControlFragment target = this.target;
    // unbind works once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.rlEmpty = null;
  }
}
