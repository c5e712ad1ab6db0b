/*
 * Connects a poster grid holder to its image view. The constructor finds grid_item_image in the
 * source view and assigns it to mImage, and unbind clears it.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VLCardPosterGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VLCardPosterGridAdapter.ViewHolder target;

  public VLCardPosterGridAdapter$ViewHolder_ViewBinding(VLCardPosterGridAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    VLCardPosterGridAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
  }
}
