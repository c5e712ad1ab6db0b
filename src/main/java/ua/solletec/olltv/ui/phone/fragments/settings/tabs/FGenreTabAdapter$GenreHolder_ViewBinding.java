/*
 * Fills a GenreHolder's view fields from its row view and clears them again on unbind. Two field
 * names differ from their ids: ivRemove comes from lock_img, and llShader comes from llRow, which
 * the genre adapter shows and hides as its removal overlay.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FGenreTabAdapter$GenreHolder_ViewBinding implements Unbinder {
  private FGenreTabAdapter.GenreHolder target;

  public FGenreTabAdapter$GenreHolder_ViewBinding(FGenreTabAdapter.GenreHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'ivRemove'", ImageView.class);
    target.llShader = Utils.findRequiredViewAsType(source, R.id.llRow, "field 'llShader'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FGenreTabAdapter.GenreHolder target = this.target;
    // The first call nulls target, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llSeparator = null;
    target.ivRemove = null;
    target.llShader = null;
  }
}
