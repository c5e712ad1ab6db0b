/*
 * Connects a GenresAdapter.ViewHolder to its row's views by looking up the icon, title and lock
 * icon by id and storing them in the holder's fields. unbind clears them again; ButterKnife.bind
 * in the holder's constructor reaches this class by name.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class GenresAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenresAdapter.ViewHolder target;

  public GenresAdapter$ViewHolder_ViewBinding(GenresAdapter.ViewHolder target, View source) {
    this.target = target;

    // All three lookups are required, so a row layout missing any of these ids fails here instead
    // of leaving a null field.
    target.mImage = Utils.findRequiredView(source, R.id.category_icon, "field 'mImage'");
    target.mText = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mText'", TextView.class);
    target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon, "field 'mLockIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    GenresAdapter.ViewHolder target = this.target;
    // Clearing target first means a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
    target.mLockIcon = null;
  }
}
