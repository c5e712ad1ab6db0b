/*
 * Looks up the four views of a genre row by id and stores them in the GenreHolder's fields, then
 * sets those fields to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MGenreTabAdapter$GenreHolder_ViewBinding implements Unbinder {
  private MGenreTabAdapter.GenreHolder target;

  public MGenreTabAdapter$GenreHolder_ViewBinding(MGenreTabAdapter.GenreHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
    // The field names differ from their ids: ivRemove is bound from lock_img and llShader from
    // llRow.
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'ivRemove'", ImageView.class);
    // Every view here is required, so a row layout missing any of these ids or holding a view of
    // another type fails at bind time.
    target.llShader = Utils.findRequiredViewAsType(source, R.id.llRow, "field 'llShader'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MGenreTabAdapter.GenreHolder target = this.target;
    // Only the first unbind succeeds; once target is cleared, any further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llSeparator = null;
    target.ivRemove = null;
    target.llShader = null;
  }
}
