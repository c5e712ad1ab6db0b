/*
 * Fills VideoContentActivity's view fields from the views with matching ids and later clears them.
 * The constructor looks up each id under the source view, which is the window decor view by
 * default. It fails with an error naming the field when a view is missing or of the wrong type.
 * unbind sets every field back to null and can run only once.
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

public class VideoContentActivity_ViewBinding implements Unbinder {
  private VideoContentActivity target;

  public VideoContentActivity_ViewBinding(VideoContentActivity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VideoContentActivity_ViewBinding(VideoContentActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mInsideMenuHeader = Utils.findRequiredViewAsType(source, R.id.inside_menu_header, "field 'mInsideMenuHeader'", TextView.class);
    target.mInsideMenuList = Utils.findRequiredViewAsType(source, R.id.inside_menu_list, "field 'mInsideMenuList'", ListView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // These two fields are plain Views, so no type check is made for them.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mMenuProgress = Utils.findRequiredViewAsType(source, R.id.menuProgress, "field 'mMenuProgress'", ProgressBar.class);
    target.mFragmentProgress = Utils.findRequiredViewAsType(source, R.id.fragmentProgress, "field 'mFragmentProgress'", ProgressBar.class);
    target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'fragmentHolder'", FrameLayout.class);
    target.rootHolder = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootHolder'", LinearLayout.class);
    // The toolbar id comes from tv.xtra.app.R, not from ua.solletec.olltv.R.
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VideoContentActivity target = this.target;
    // The target is cleared before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen bound fields are set to null, so the activity no longer holds these views after
    // unbinding.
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
