/*
 * Shared base for football score notifications. A subclass's attachView must set mRootView before
 * any other method runs, because every setter, highlighter and show or hide call looks up its
 * child views under that root. Score text, team names and the activated highlight on each score
 * are set by resource id.
 */
package ua.solletec.olltv.player.screen.views.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.solletec.olltv.R;

public abstract class FootballNotificationView {

    /**
     * Null until a subclass's attachView assigns it, and replaced on each attach.
     */
    protected View mRootView;

    protected ImageView findImageViewById(final int resId) {
        return (ImageView) mRootView.findViewById(resId);
    }

    protected TextView findTextViewById(final int resId) {
        return (TextView) mRootView.findViewById(resId);
    }

    public abstract void attachView();

    /**
     * Only sets activated to true and nothing in this class resets it, so the highlight lasts
     * until the layout is inflated again.
     */
    public void highlightHomeTeamScore() {
        mRootView.findViewById(R.id.notification_home_team_score).setActivated(true);
    }

    public void highlightAwayTeamScore() {
        mRootView.findViewById(R.id.notification_away_team_score).setActivated(true);
    }

    public void setHomeTeamScored(final String teamScored) {
        findTextViewById(R.id.notification_home_team_score).setText(teamScored);
    }

    public void setAwayTeamScored(final String teamScored) {
        findTextViewById(R.id.notification_away_team_score).setText(teamScored);
    }

    public void setHomeTeamName(final String homeTeamName) {
        findTextViewById(tv.xtra.app.R.id.home_team).setText(homeTeamName);
    }

    public void setAwayTeamName(final String awayTeamName) {
        findTextViewById(tv.xtra.app.R.id.away_team).setText(awayTeamName);
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }
}
