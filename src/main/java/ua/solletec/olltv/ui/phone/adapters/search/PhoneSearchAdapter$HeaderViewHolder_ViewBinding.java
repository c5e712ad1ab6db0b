/*
 * Connects the title TextView of a search section header row to HeaderViewHolder.header by id, and
 * clears it again on unbind(). A missing or mistyped view fails the lookup, and a second unbind()
 * throws because target is already null.
 */
package ua.solletec.olltv.ui.phone.adapters.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PhoneSearchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PhoneSearchAdapter.HeaderViewHolder target;

  public PhoneSearchAdapter$HeaderViewHolder_ViewBinding(PhoneSearchAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneSearchAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
