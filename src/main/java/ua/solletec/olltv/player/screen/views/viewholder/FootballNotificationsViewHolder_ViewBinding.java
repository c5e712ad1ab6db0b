/*
 * Binder for FootballNotificationsViewHolder: the constructor resolves the top bar and two
 * notification containers, and unbind clears all three.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballNotificationsViewHolder_ViewBinding implements Unbinder {
  private FootballNotificationsViewHolder target;

  public FootballNotificationsViewHolder_ViewBinding(FootballNotificationsViewHolder target,
                                                     View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar'");
    // The container lookups also check the type, so a view with that id that is not a ViewGroup
    // fails binding.
    target.mTopNotification = Utils.findRequiredViewAsType(source,
        R.id.top_notification_view_stub, "field 'mTopNotification'", ViewGroup.class);
    target.mBottomNotification = Utils.findRequiredViewAsType(source,
        R.id.bottom_notification_view_stub, "field 'mBottomNotification'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FootballNotificationsViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls target before clearing the fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTopBar = null;
    target.mTopNotification = null;
    target.mBottomNotification = null;
  }
}
