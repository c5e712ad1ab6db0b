/*
 * Fills the football playback info bar through its view holder with team names, scores, logos,
 * tournament details and first-match scores. displayIcons switches the bar between a live layout
 * and a recorded layout with a seekable progress bar. setProgress turns position and duration into
 * progress values and time labels, and fires the app feedback trigger past a resource-set
 * percentage. Views the holder may lack are touched only after its has* checks pass.
 */
package ua.solletec.olltv.player.screen.views.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.player.screen.views.viewholder.FootballPlaybackViewHolder;
import ua.solletec.olltv.utils.StringUtils;

public class FootballPlaybackView implements IPlayBarInfoView {

    private FootballPlaybackViewHolder mPlaybackViewHolder;
    /**
     * Percentage of the duration at which setProgress fires the feedback trigger. The MAX_VALUE
     * default is replaced in the constructor by an integer resource.
     */
    private int mFeedbackThreshold = Integer.MAX_VALUE;

    public FootballPlaybackView(final FootballPlaybackViewHolder playbackViewHolder) {
        mPlaybackViewHolder = playbackViewHolder;
        mFeedbackThreshold = mPlaybackViewHolder.root().getResources().getInteger(R.integer.feedback_triggering_time_percentage_for_dvr);
    }

    public void setHomeTeamTitle(final String teamName) {
        mPlaybackViewHolder.homeTeam().setText(teamName);
    }

    public void setAwayTeamTitle(final String teamName) {
        mPlaybackViewHolder.awayTeam().setText(teamName);
    }

    public void setHomeTeamScore(final String teamScore) {
        mPlaybackViewHolder.homeTeamScore().setText(teamScore);
    }

    public void setAwayTeamScore(final String teamScore) {
        mPlaybackViewHolder.awayTeamScore().setText(teamScore);
    }

    public void displayHomeTeamLogo(final String logoUrl) {
        final ImageView teamLogo = mPlaybackViewHolder.homeTeamLogo();
        PicassoHelper.INSTANCE
                .load(logoUrl)
                .into(teamLogo);
    }

    public void displayAwayTeamLogo(final String logoUrl) {
        final ImageView teamLogo = mPlaybackViewHolder.awayTeamLogo();
        PicassoHelper.INSTANCE
                .load(logoUrl)
                .into(teamLogo);
    }

    /**
     * True gives the live layout: live indicator and live icon shown; times, progress bar,
     * recorded indicator and event icon hidden. False gives the reverse and first resets progress
     * to 0, so the bar appears at zero rather than at a stale value.
     */
    public void displayIcons(final boolean hasEndTime) {
        if (!hasEndTime) {
            mPlaybackViewHolder.progressBar().setProgress(0);
        }
        mPlaybackViewHolder.liveIndicator().setVisibility(hasEndTime ? View.VISIBLE : View.GONE);
        if (mPlaybackViewHolder.hasRecordedIndicator()) {
            mPlaybackViewHolder.recordedIndicator().setVisibility(hasEndTime ? View.GONE : View.VISIBLE);
        }
        if (mPlaybackViewHolder.hasEventTypeIcon()) {
            mPlaybackViewHolder.eventTypeIcon().setVisibility(hasEndTime ? View.GONE : View.VISIBLE);
        }
        mPlaybackViewHolder.liveIcon().setVisibility(hasEndTime ? View.VISIBLE : View.GONE);
        mPlaybackViewHolder.currentTime().setVisibility(hasEndTime ? View.GONE : View.VISIBLE);
        mPlaybackViewHolder.totalTime().setVisibility(hasEndTime ? View.GONE : View.VISIBLE);
        mPlaybackViewHolder.progressBar().setVisibility(hasEndTime ? View.GONE : View.VISIBLE);
    }

    public void displayStatusText(final String statusText) {
        mPlaybackViewHolder.liveIndicator().setText(statusText);
    }

    /**
     * Progress is scaled to thousandths: progress 30000 and duration 120000 give 30000*1000/120000
     * = 250, and the percentage check gives 25. Buffering percent times 10 shares that scale, so
     * 40 becomes 400. With a duration of 0 or less, the bar update and the feedback check are
     * skipped, but the labels and secondary progress still update.
     */
    public void setProgress(final long progress, final long duration, final int bufferingPercentage) {
        if (duration > 0) {
            final long streamProgress = progress * 1000 / duration;
            mPlaybackViewHolder.progressBar().setProgress((int) streamProgress);

            // Fires on every call while the percentage stays at or above the threshold, not only
            // on the first crossing.
            if (progress * 100 / duration >= mFeedbackThreshold) {
                OllTvApplication.Feedback.INSTANCE.trigger();
            }
        }
        mPlaybackViewHolder.progressBar().setSecondaryProgress(bufferingPercentage * 10);
        mPlaybackViewHolder.currentTime().setText(StringUtils.formatTime(progress));
        mPlaybackViewHolder.totalTime().setText(StringUtils.formatTime(duration));
    }

    public void setStreamProgressSeekListener(final SeekBar.OnSeekBarChangeListener speedBarListener) {
        mPlaybackViewHolder.progressBar().setOnSeekBarChangeListener(speedBarListener);
    }

    /**
     * A null name returns early and leaves the previous tournament text in place. A non-null name
     * is written only when the holder has the view.
     */
    public void displayTournamentName(final String tournamentName) {
        if (tournamentName == null) {
            return;
        }
        if (mPlaybackViewHolder.hasTournamentName()) {
            mPlaybackViewHolder.tournamentName().setText(tournamentName);
        }
    }

    public void displayTournamentLogo(final String logoUrl) {
        if (mPlaybackViewHolder.hasTournamentLogo()) {
            final ImageView tournamentLogo = mPlaybackViewHolder.tournamentLogo();
            PicassoHelper.INSTANCE
                    .load(logoUrl)
                    .into(tournamentLogo);
        }
    }

    public void displayFirstMatchTwoDots() {
        mPlaybackViewHolder.firstMatchTwoDots().setVisibility(View.VISIBLE);
    }

    public void setFirstMatchHomeTeamScore(final String score) {
        mPlaybackViewHolder.firstMatchHomeTeamScore().setText(score);
    }

    public void setFirstMatchAwayTeamScore(final String score) {
        mPlaybackViewHolder.firstMatchAwayTeamScore().setText(score);
    }

    public void hidePreviousMatchViews() {
        mPlaybackViewHolder.firstMatchHomeTeamScore().setVisibility(View.GONE);
        mPlaybackViewHolder.firstMatchAwayTeamScore().setVisibility(View.GONE);
        mPlaybackViewHolder.firstMatchTwoDots().setVisibility(View.GONE);
    }

    public void setRootVisible(final boolean visible) {
        mPlaybackViewHolder.root().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return mPlaybackViewHolder.root().getVisibility() == View.VISIBLE;
    }

    /**
     * The goal and best icons are swapped with INVISIBLE rather than GONE, so both keep their
     * layout space.
     */
    public void setEventType(final boolean goal) {
        if (mPlaybackViewHolder.hasEventTypeIcon()) {
            mPlaybackViewHolder.eventTypeIcon().findViewById(R.id.football_goal_icon).setVisibility(goal ? View.VISIBLE : View.INVISIBLE);
            mPlaybackViewHolder.eventTypeIcon().findViewById(R.id.football_best_icon).setVisibility(goal ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The container is shown when either card flag is true. The returned flag tells the caller
     * whether it is now visible.
     */
    public boolean displayStatusInfoContainer(final boolean showYellowCards, final boolean showRedCards) {
        boolean show = showYellowCards || showRedCards;
        mPlaybackViewHolder.statusInfoContainer().setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }
}
