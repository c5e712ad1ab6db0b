/*
 * Holds the football screen's top bar and the top and bottom notification containers, bound by
 * Butter Knife; the containers are typed as ViewGroup, so child views can be placed in them.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class FootballNotificationsViewHolder {

  @BindView(R.id.bottom_notification_view_stub)
  ViewGroup mBottomNotification;
  @BindView(R.id.top_notification_view_stub)
  ViewGroup mTopNotification;
  @BindView(R.id.top_bar)
  View mTopBar;

  public FootballNotificationsViewHolder(View root) {
    ButterKnife.bind(this, root);
  }

  public View topBar() {
    return mTopBar;
  }

  public ViewGroup getTopNotification() {
    return mTopNotification;
  }

  public ViewGroup getBottomNotification() {
    return mBottomNotification;
  }
}
