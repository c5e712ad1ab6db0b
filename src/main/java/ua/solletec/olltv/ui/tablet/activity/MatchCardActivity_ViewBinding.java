/*
 * Fills MatchCardActivity's annotated view fields from the layout and clears them on unbind. Its
 * constructor with only the activity searches the decor view, so it needs the content view set
 * first.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

/**
 * Binds MatchCardActivity's six views. R here is tv.xtra.app.R, which supplies only the toolbar
 * id; the others name ua.solletec.olltv.R explicitly.
 */
public class MatchCardActivity_ViewBinding implements Unbinder {
  private MatchCardActivity target;

  /**
   * Called after setContentView in onCreate, as the decor view must already contain every id
   * below.
   */
  public MatchCardActivity_ViewBinding(MatchCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MatchCardActivity_ViewBinding(MatchCardActivity target, View source) {
    this.target = target;

    // Throws if any id is missing from source or names a view of another class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFragmentHolder = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.fragment_placeholder, "field 'mFragmentHolder'", FrameLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.fragmentHolder = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.search_content_frame, "field 'fragmentHolder'", FrameLayout.class);
    target.mSlideMenu = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
  }

  @Override
  public void unbind() {
    MatchCardActivity target = this.target;
    // unbind can run only once; the target is cleared before the fields, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFragmentHolder = null;
    target.mRootView = null;
    target.mDrawerLayout = null;
    target.fragmentHolder = null;
    target.mSlideMenu = null;
  }
}
