/*
 * Assigns NewVlActivityPhone2's six @BindView fields by finding each id in a source view, and sets
 * them back to null on unbind. ButterKnife's required lookup throws if a view is missing or has
 * the wrong type, so the layout must contain all six ids.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewVlActivityPhone2_ViewBinding implements Unbinder {
  private NewVlActivityPhone2 target;

  public NewVlActivityPhone2_ViewBinding(NewVlActivityPhone2 target) {
    // This constructor uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public NewVlActivityPhone2_ViewBinding(NewVlActivityPhone2 target, View source) {
    // The target is kept so that unbind can clear its fields later.
    this.target = target;

    target.flRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'flRootView'", FrameLayout.class);
    target.flSearchView = Utils.findRequiredViewAsType(source, R.id.search_content_frame, "field 'flSearchView'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.list_slidermenu = Utils.findRequiredViewAsType(source, R.id.list_slidermenu, "field 'list_slidermenu'", ListView.class);
    target.action_bar_logo_phone = Utils.findRequiredViewAsType(source, R.id.action_bar_logo_phone, "field 'action_bar_logo_phone'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewVlActivityPhone2 target = this.target;
    // A second unbind throws, because the first one clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.flRootView = null;
    target.flSearchView = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.list_slidermenu = null;
    target.action_bar_logo_phone = null;
  }
}
