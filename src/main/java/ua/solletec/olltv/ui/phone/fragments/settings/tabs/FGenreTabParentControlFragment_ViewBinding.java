/*
 * Connects the genres fragment to its layout. The constructor finds the RecyclerView and the empty
 * layout by id and stores them in the fragment, and unbind clears those fields. A missing view or
 * one of the wrong type makes the constructor fail.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FGenreTabParentControlFragment_ViewBinding implements Unbinder {
  private FGenreTabParentControlFragment target;

  public FGenreTabParentControlFragment_ViewBinding(FGenreTabParentControlFragment target,
      View source) {
    this.target = target;

    target.rvGenre = Utils.findRequiredViewAsType(source, R.id.rvGenre, "field 'rvGenre'", RecyclerView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FGenreTabParentControlFragment target = this.target;
    // unbind works once; after the first call target is null, so another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGenre = null;
    target.rlEmpty = null;
  }
}
