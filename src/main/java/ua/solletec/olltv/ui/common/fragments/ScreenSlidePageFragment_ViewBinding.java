/*
 * Binds the poster ImageView through a required id and clears it on unbind. A missing or mistyped
 * view fails construction, and a second unbind throws IllegalStateException.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ScreenSlidePageFragment_ViewBinding implements Unbinder {
  private ScreenSlidePageFragment target;

  public ScreenSlidePageFragment_ViewBinding(ScreenSlidePageFragment target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScreenSlidePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first marks this binding as spent.
    this.target = null;

    target.poster = null;
  }
}
