/*
 * Binds and releases the two TextView fields of an UpSellPosterViewHolder. The constructor looks
 * up each required view by id, taking the ids from two different R classes. unbind drops the
 * target first, then clears both fields.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.valvonex.adv.R;

public class UpSellPosterViewHolder_ViewBinding implements Unbinder {
  private UpSellPosterViewHolder target;

  public UpSellPosterViewHolder_ViewBinding(UpSellPosterViewHolder target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mPhoneMessage = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.phone_message, "field 'mPhoneMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    UpSellPosterViewHolder target = this.target;
    // Calling unbind a second time throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mPhoneMessage = null;
  }
}
