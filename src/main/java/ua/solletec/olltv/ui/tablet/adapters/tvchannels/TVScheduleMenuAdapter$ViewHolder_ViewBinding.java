/*
 * Attaches the icon view and name text of a schedule menu row to TVScheduleMenuAdapter.ViewHolder
 * and clears them on unbind. Both lookups are required, so a layout missing either id fails when
 * the holder is built.
 */
package ua.solletec.olltv.ui.tablet.adapters.tvchannels;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVScheduleMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TVScheduleMenuAdapter.ViewHolder target;

  public TVScheduleMenuAdapter$ViewHolder_ViewBinding(TVScheduleMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The icon is bound as a plain View with no type cast.
    target.mImage = Utils.findRequiredView(source, R.id.category_icon, "field 'mImage'");
    target.mText = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    TVScheduleMenuAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
  }
}
