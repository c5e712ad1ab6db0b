/*
 * Binds the views of a SettingsActivity layout to the activity's fields with ButterKnife and
 * clears them again on unbind. A binding is made for one target, and unbind may run only once for
 * it.
 */
package ua.solletec.olltv.ui.phone.activity;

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

/**
 * Holds the activity until unbind; a null value marks the binding as already cleared.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source hierarchy or the view is
    // not of the stated class; the quoted field name appears in that error.
    target.mListSlidermenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'mListSlidermenu'", ListView.class);
    target.mMiniPlayerButton = Utils.findRequiredViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    target.mSearchFrame = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'mSearchFrame'", FrameLayout.class);
    target.mMiniPlayerText = Utils.findRequiredViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
    target.mMiniPlayerLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'mMiniPlayerLine'");
    target.mMiniPlayerRoot = Utils.findRequiredView(source, R.id.player_root, "field 'mMiniPlayerRoot'");
    // These two ids come from the tv.xtra.app R class rather than the package's own R.
    target.mProgressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields of an activity that may have
    // been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListSlidermenu = null;
    target.mMiniPlayerButton = null;
    target.mDrawerLayout = null;
    target.mRoot = null;
    target.mSearchFrame = null;
    target.mMiniPlayerText = null;
    target.mMiniPlayerLine = null;
    target.mMiniPlayerRoot = null;
    target.mProgressBar = null;
    target.mToolbar = null;
  }
}
