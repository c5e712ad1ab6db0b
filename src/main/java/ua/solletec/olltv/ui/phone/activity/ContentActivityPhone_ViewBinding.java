/*
 * Finds views by resource id under a root view and stores them in fields of a
 * ContentActivityPhone, then nulls those same fields again in unbind. Every lookup happens once,
 * in the constructor, so the layout must already be inflated and must contain each id, or the
 * Butterknife helpers throw. The binding keeps its target only until unbind runs, and unbind may
 * be called just once.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.CustomViewPager;

public class ContentActivityPhone_ViewBinding implements Unbinder {
  private ContentActivityPhone target;

  public ContentActivityPhone_ViewBinding(ContentActivityPhone target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The string passed with each lookup names the field, so the error raised for a missing id or a
   * wrong view type says which field failed.
   */
  public ContentActivityPhone_ViewBinding(ContentActivityPhone target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.mListSlidermenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mListSlidermenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSearchContentFrame = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mSearchContentFrame'", FrameLayout.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // These lookups pass no class and return a plain View, so no type check is made for them.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.fragment_placeholder, "field 'mRoot'", ViewGroup.class);
    // This id and the toolbar id below come from tv.xtra.app.R, not the package's own R, yet they
    // are looked up in the same source view.
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progress_circle_top, "field 'mProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.actionBarLogoPhone = Utils.findRequiredView(source, R.id.action_bar_logo_phone, "field 'actionBarLogoPhone'");
    target.mCastController = Utils.findRequiredView(source, R.id.castMiniController, "field 'mCastController'");
    target.mCastMiniControllerFragment = Utils.findRequiredView(source, R.id.castMiniControllerFragment, "field 'mCastMiniControllerFragment'");
    target.mToolbarRoot = Utils.findRequiredView(source, R.id.toolbar_root, "field 'mToolbarRoot'");
  }

  @Override
  public void unbind() {
    // Reads the target into a local and clears the field before nulling the views, so a second
    // unbind fails fast with IllegalStateException.
    ContentActivityPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set, so a field added to one list must be added to the
    // other.
    target.tabLayout = null;
    target.mListSlidermenu = null;
    target.mDrawerLayout = null;
    target.mSearchContentFrame = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mRoot = null;
    target.mProgressBar = null;
    target.mToolbar = null;
    target.mAppbar = null;
    target.mViewPager = null;
    target.actionBarLogoPhone = null;
    target.mCastController = null;
    target.mCastMiniControllerFragment = null;
    target.mToolbarRoot = null;
  }
}
