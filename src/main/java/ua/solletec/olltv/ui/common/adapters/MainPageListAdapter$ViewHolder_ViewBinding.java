/*
 * Connects a MainPageListAdapter.ViewHolder to one grid cell's views. It looks up the image and
 * text as required and the label, shader and badge as optional. unbind clears all five fields and
 * refuses to run twice.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MainPageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainPageListAdapter.ViewHolder target;

  public MainPageListAdapter$ViewHolder_ViewBinding(MainPageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.grid_item_image, "field 'mImage'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.grid_item_text, "field 'mText'", TextView.class);
    // A layout without the label, shader or badge leaves that field null. MainPageListAdapter's
    // load methods check for this before use.
    target.ivLBLabel = Utils.findOptionalViewAsType(source, R.id.ivLBLabel, "field 'ivLBLabel'", ImageView.class);
    // Plain findViewById also yields null when the id is absent, so the shader is optional like
    // the label and badge.
    target.shader = source.findViewById(R.id.shader);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPageListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
    target.ivLBLabel = null;
    target.shader = null;
    target.ivBadge = null;
  }
}
