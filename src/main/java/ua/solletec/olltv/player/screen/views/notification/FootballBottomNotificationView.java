/*
 * Bottom-of-screen variant of the football notification. attachView empties the holder's bottom
 * container and inflates the football bottom layout into it, which sets the root view that the
 * base class methods depend on.
 */
package ua.solletec.olltv.player.screen.views.notification;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;

public class FootballBottomNotificationView extends FootballNotificationView {

    private FootballNotificationsViewHolder mViewHolder;

    public FootballBottomNotificationView(final FootballNotificationsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void attachView() {
        final LayoutInflater inflater = LayoutInflater.from(OllTvApplication.getContext());
        ViewGroup bottomNotification = mViewHolder.getBottomNotification();
        // Emptying the container first keeps repeated attachView calls from stacking layouts. With
        // attachToRoot true, inflate returns the container itself, not the inflated child.
        bottomNotification.removeAllViews();
        mRootView = inflater.inflate(R.layout.player_control_bottom_notification_football, bottomNotification, true);
    }
}
