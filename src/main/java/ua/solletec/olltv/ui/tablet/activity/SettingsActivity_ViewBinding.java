/*
 * Assigns SettingsActivity's view fields from views looked up by id in a source view, and clears
 * them again on unbind. The single-argument constructor uses the activity window's decor view as
 * the source, so the layout must already be set. Required lookups throw when the id is absent or
 * the view has the wrong type, while the two optional lookups may leave their fields null. Only
 * one unbind call is allowed on each instance.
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

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Delegates with the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Optional lookup: a layout without this progress bar leaves the field null instead of
    // failing.
    target.mProgressCircleRight = Utils.findOptionalViewAsType(source, R.id.progress_circle_right, "field 'mProgressCircleRight'", ProgressBar.class);
    target.mLoginBackground = Utils.findRequiredViewAsType(source, R.id.login_background, "field 'mLoginBackground'", ImageView.class);
    target.mRightFragmentLayout = Utils.findRequiredViewAsType(source, R.id.right_fragment, "field 'mRightFragmentLayout'", LinearLayout.class);
    target.mSlideMenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mSettingsCategories = Utils.findRequiredViewAsType(source, R.id.settings_categories, "field 'mSettingsCategories'", ListView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    // Bound as a plain View with no type check, so any view type is accepted for these two ids.
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
    target.mMainRoot = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'mMainRoot'", LinearLayout.class);
    // These two ids come from the tv.xtra.app R class, not from ua.solletec.olltv.R.
    target.mProgressCircle = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.progress_circle_top, "field 'mProgressCircle'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind call fails here, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mProgressCircleRight = null;
    target.mLoginBackground = null;
    target.mRightFragmentLayout = null;
    target.mSlideMenu = null;
    target.mDrawerLayout = null;
    target.mSettingsCategories = null;
    target.mMiniPlayerButton = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mFragmentRoot = null;
    target.mMainRoot = null;
    target.mProgressCircle = null;
    target.mToolbar = null;
    target.mVersion = null;
  }
}
