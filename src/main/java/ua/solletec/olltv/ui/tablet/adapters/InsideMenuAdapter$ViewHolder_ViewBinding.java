/*
 * Binds the category name text and icon image of an inside-menu row holder by id, and nulls them
 * on unbind. Because the target is dropped first, a second unbind throws instead of clearing
 * again.
 */
package ua.solletec.olltv.ui.tablet.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class InsideMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InsideMenuAdapter.ViewHolder target;

  public InsideMenuAdapter$ViewHolder_ViewBinding(InsideMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the view lacks the id or the view has another type, and the error names
    // the field.
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryName'", TextView.class);
    target.categoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'categoryIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    InsideMenuAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryName = null;
    target.categoryIcon = null;
  }
}
