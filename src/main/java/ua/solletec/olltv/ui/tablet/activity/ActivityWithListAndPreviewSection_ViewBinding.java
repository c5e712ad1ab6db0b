/*
 * ButterKnife binder for ActivityWithListAndPreviewSection. The one-argument constructor binds
 * against the window's decor view. The two-argument constructor looks up each required view by id
 * and assigns it to the matching activity field, casting where a specific type is needed. unbind
 * clears all thirteen fields and can succeed only once.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ActivityWithListAndPreviewSection_ViewBinding implements Unbinder {
  private ActivityWithListAndPreviewSection target;

  /**
   * The decor view holds the content view, so this must run after setContentView.
   */
  public ActivityWithListAndPreviewSection_ViewBinding(ActivityWithListAndPreviewSection target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws when the id is absent or the view has the wrong type,
   * with a message naming the field.
   */
  public ActivityWithListAndPreviewSection_ViewBinding(ActivityWithListAndPreviewSection target,
      View source) {
    this.target = target;

    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mInsideMenuHeader = Utils.findRequiredViewAsType(source, R.id.inside_menu_header, "field 'mInsideMenuHeader'", TextView.class);
    target.mInsideMenuList = Utils.findRequiredViewAsType(source, R.id.inside_menu_list, "field 'mInsideMenuList'", ListView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // These two fields are plain View, so no cast is done.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mMenuProgress = Utils.findRequiredViewAsType(source, R.id.menuProgress, "field 'mMenuProgress'", ProgressBar.class);
    target.mFragmentProgress = Utils.findRequiredViewAsType(source, R.id.fragmentProgress, "field 'mFragmentProgress'", ProgressBar.class);
    target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'fragmentHolder'", FrameLayout.class);
    target.rootHolder = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootHolder'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  /**
   * target is nulled before the fields are cleared, so a second call throws IllegalStateException
   * instead of clearing again.
   */
  @Override
  public void unbind() {
    ActivityWithListAndPreviewSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideMenu = null;
    target.mDrawerLayout = null;
    target.mInsideMenuHeader = null;
    target.mInsideMenuList = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mMenuProgress = null;
    target.mFragmentProgress = null;
    target.fragmentHolder = null;
    target.rootHolder = null;
    target.mToolbar = null;
  }
}
