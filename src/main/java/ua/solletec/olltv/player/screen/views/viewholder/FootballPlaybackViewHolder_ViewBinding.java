/*
 * Fills the view fields of a FootballPlaybackViewHolder from a layout tree and later clears them.
 * The constructor runs every lookup against one source view. unbind() drops its reference to the
 * holder first and then nulls each field, so a second unbind() fails at once instead of silently
 * repeating.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballPlaybackViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(); its null state is what marks the
     * bindings as cleared.
     */
    private FootballPlaybackViewHolder target;

    public FootballPlaybackViewHolder_ViewBinding(FootballPlaybackViewHolder target, View source) {
        this.target = target;

        // A required lookup throws at construction if the id is absent from source, and the
        // message names the field, so a layout missing any of these views fails here rather than
        // at first use.
        target.mRoot = Utils.findRequiredView(source, R.id.player_control_playbar_football_root, "field 'mRoot'");
        target.mLiveIndicator = Utils.findRequiredViewAsType(source, R.id.live_indicator_with_time, "field 'mLiveIndicator'", TextView.class);
        // Plain findViewById, so mRecordedIndicator is null when the layout has no such view, and
        // no error is raised.
        target.mRecordedIndicator = source.findViewById(R.id.recorded_indicator);
        target.mLiveIcon = Utils.findRequiredView(source, R.id.live_icon, "field 'mLiveIcon'");
        // An optional lookup gives null when the id is absent, but a view of another type under
        // this id still throws.
        target.mEventTypeIcon = Utils.findOptionalViewAsType(source, R.id.football_event_type_icon, "field 'mEventTypeIcon'", ViewGroup.class);
        // The team, score and logo ids here come from a second resource class, so the layout must
        // carry ids from that class as well.
        target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
        target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
        target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
        target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
        target.mFirstMatchHomeTeamScore = Utils.findRequiredViewAsType(source, R.id.first_match_home_team_scored, "field 'mFirstMatchHomeTeamScore'", TextView.class);
        target.mFirstMatchAwayTeamScore = Utils.findRequiredViewAsType(source, R.id.first_match_away_team_scored, "field 'mFirstMatchAwayTeamScore'", TextView.class);
        target.mFirstMatchTwoDots = Utils.findRequiredView(source, R.id.two_dots_first_match, "field 'mFirstMatchTwoDots'");
        target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
        target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
        target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTime'", TextView.class);
        target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.media_controller_progress, "field 'mProgressBar'", SeekBar.class);
        // Tournament name and logo are optional, so callers must accept null in either field.
        target.mTournamentName = Utils.findOptionalViewAsType(source, tv.xtra.app.R.id.tournament_name, "field 'mTournamentName'", TextView.class);
        target.mTournamentLogo = Utils.findOptionalViewAsType(source, R.id.tournament_logo, "field 'mTournamentLogo'", ImageView.class);
        target.mStatusInfoContainer = Utils.findRequiredView(source, R.id.status_info_container, "field 'mStatusInfoContainer'");
    }

    @Override
    public void unbind() {
        // The field is read into a local before it is cleared, so the nulling below can still
        // reach the holder.
        FootballPlaybackViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field, including any that were already null, so the holder keeps no
        // reference into the view tree.
        target.mRoot = null;
        target.mLiveIndicator = null;
        target.mRecordedIndicator = null;
        target.mLiveIcon = null;
        target.mEventTypeIcon = null;
        target.mHomeTeam = null;
        target.mAwayTeam = null;
        target.mHomeTeamScore = null;
        target.mAwayTeamScore = null;
        target.mFirstMatchHomeTeamScore = null;
        target.mFirstMatchAwayTeamScore = null;
        target.mFirstMatchTwoDots = null;
        target.mHomeTeamLogo = null;
        target.mAwayTeamLogo = null;
        target.mCurrentTime = null;
        target.mTotalTime = null;
        target.mProgressBar = null;
        target.mTournamentName = null;
        target.mTournamentLogo = null;
        target.mStatusInfoContainer = null;
    }
}
