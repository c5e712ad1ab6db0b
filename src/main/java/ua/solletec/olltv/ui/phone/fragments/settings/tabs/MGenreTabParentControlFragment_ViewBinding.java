/*
 * Sets the fragment's rvGenre and rlEmpty from views found by id under the given root, and sets
 * them back to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MGenreTabParentControlFragment_ViewBinding implements Unbinder {
  private MGenreTabParentControlFragment target;

  public MGenreTabParentControlFragment_ViewBinding(MGenreTabParentControlFragment target,
      View source) {
    this.target = target;

    // Fails when the id is absent or the view has another type; the quoted field name appears in
    // that error.
    target.rvGenre = Utils.findRequiredViewAsType(source, R.id.rvGenre, "field 'rvGenre'", RecyclerView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MGenreTabParentControlFragment target = this.target;
    // Unbinding twice throws IllegalStateException, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGenre = null;
    target.rlEmpty = null;
  }
}
