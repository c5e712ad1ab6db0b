/*
 * Fills and clears the lock field of a TvPreviewParentalProtectViewHolder. The constructor looks
 * up the required ImageView by id and stores it in the holder; unbind drops the target and nulls
 * the field.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class TvPreviewParentalProtectViewHolder_ViewBinding implements Unbinder {
  private TvPreviewParentalProtectViewHolder target;

  public TvPreviewParentalProtectViewHolder_ViewBinding(TvPreviewParentalProtectViewHolder target,
      View source) {
    this.target = target;

    target.mLock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'mLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    TvPreviewParentalProtectViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLock = null;
  }
}
