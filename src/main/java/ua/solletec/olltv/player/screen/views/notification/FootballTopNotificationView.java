/*
 * Top-of-screen football notification. attachView empties the holder's top container and inflates
 * the football top layout into it; after that, the logo, goal-author and inherited score methods
 * fill that layout. Team logos are loaded from URLs through the shared Picasso helper into image
 * views found under the inflated root.
 */
package ua.solletec.olltv.player.screen.views.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;
import ua.solletec.olltv.utils.StringUtils;

public class FootballTopNotificationView extends FootballNotificationView {

    private FootballNotificationsViewHolder mViewHolder;

    public FootballTopNotificationView(final FootballNotificationsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void attachView() {
        final LayoutInflater inflater = LayoutInflater.from(OllTvApplication.getContext());
        ViewGroup topNotification = mViewHolder.getTopNotification();
        topNotification.removeAllViews();
        mRootView = inflater.inflate(R.layout.player_control_top_notification_football, topNotification, true);
    }

    public void displayHomeTeamLogo(final String teamLogoUrl) {
        final ImageView teamLogo = findImageViewById(R.id.notification_home_team_logo);
        PicassoHelper.INSTANCE
                .load(teamLogoUrl)
                .into(teamLogo);
    }

    public void displayAwayTeamLogo(final String teamLogoUrl) {
        final ImageView teamLogo = findImageViewById(R.id.notification_away_team_logo);
        PicassoHelper.INSTANCE
                .load(teamLogoUrl)
                .into(teamLogo);
    }

    /**
     * When StringUtils.nullOrEmpty accepts the author, the goal-author field gets an empty string;
     * otherwise it gets the author text as given.
     */
    public void setGoalAuthor(final String author) {
        final String finalAuthor = StringUtils.nullOrEmpty(author) ? "" : author;
        findTextViewById(R.id.goal_author).setText(finalAuthor);
    }

    /**
     * Reads the holder's separate top bar view, not this notification's root. The result therefore
     * does not depend on whether show or hide was called here.
     */
    public boolean topBarIsVisible() {
        return mViewHolder.topBar().getVisibility() == View.VISIBLE;
    }
}
