/*
 * Binds the views of one PhoneGenreSelectionAdapter.ViewHolder to its five fields when
 * constructed, and clears them again in unbind. The holder is kept so unbind can reach it, and it
 * is nulled so a second unbind fails.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.valvonex.adv.R;

public class PhoneGenreSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhoneGenreSelectionAdapter.ViewHolder target;

  public PhoneGenreSelectionAdapter$ViewHolder_ViewBinding(PhoneGenreSelectionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife looks up each view by id in the row and casts it to the given type. The quoted
    // field name appears in the error raised when the view is missing.
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mCheckIcon = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.icon_check, "field 'mCheckIcon'", ImageView.class);
    target.mSubmenuIcon = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.icon_submenu, "field 'mSubmenuIcon'", ImageView.class);
    target.mFav = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.fav, "field 'mFav'", ImageView.class);
    target.mLock = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.lock, "field 'mLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhoneGenreSelectionAdapter.ViewHolder target = this.target;
    // A second call finds the target already nulled and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mCheckIcon = null;
    target.mSubmenuIcon = null;
    target.mFav = null;
    target.mLock = null;
  }
}
