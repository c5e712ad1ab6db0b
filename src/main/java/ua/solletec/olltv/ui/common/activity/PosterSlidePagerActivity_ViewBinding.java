/*
 * Binds PosterSlidePagerActivity's pager field by id and clears it again on unbind.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class PosterSlidePagerActivity_ViewBinding implements Unbinder {
  private PosterSlidePagerActivity target;

  public PosterSlidePagerActivity_ViewBinding(PosterSlidePagerActivity target) {
    // For an activity, the views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PosterSlidePagerActivity_ViewBinding(PosterSlidePagerActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PosterSlidePagerActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
  }
}
