/*
 * Binds the activity's list, toolbar, drawer layout and search frame to their views, and clears
 * those fields again on unbind. The one-argument constructor looks them up in the window's decor
 * view, and each lookup fails with an exception if a required view is absent.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class GenreSelectionActivity_ViewBinding implements Unbinder {
  private GenreSelectionActivity target;

  public GenreSelectionActivity_ViewBinding(GenreSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GenreSelectionActivity_ViewBinding(GenreSelectionActivity target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", ListView.class);
    // The toolbar id comes from tv.xtra.app.R, as in the activity's @BindView, while the other ids
    // use ua.solletec.olltv.R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSearchContentFrame = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.search_content_frame, "field 'mSearchContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GenreSelectionActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mSearchContentFrame = null;
  }
}
