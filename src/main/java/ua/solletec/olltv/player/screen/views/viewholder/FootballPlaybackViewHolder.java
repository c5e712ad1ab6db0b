/*
 * Holds the views of the football playback bar: team names, logos and scores, a second score pair,
 * the tournament name and logo, the live and recorded indicators, the event type icon, current and
 * total time, and the progress seek bar. Butter Knife fills every field from the given root, using
 * ids from two R classes, and each view is returned by a getter named after it. The has methods
 * report whether a field holds a view.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.xtra.app.R;

public class FootballPlaybackViewHolder {
  @BindView(R.id.home_team_logo)
  ImageView mHomeTeamLogo;
  @BindView(R.id.away_team_logo)
  ImageView mAwayTeamLogo;
  @BindView(R.id.tournament_name)
  TextView mTournamentName;
  /**
   * Ids here come from both ua.solletec.olltv.R and tv.xtra.app.R. Each id must resolve to a view in
   * the bound layout.
   */
  @BindView(ua.solletec.olltv.R.id.tournament_logo)
  ImageView mTournamentLogo;
  @BindView(R.id.home_team)
  TextView mHomeTeam;
  @BindView(R.id.away_team)
  TextView mAwayTeam;
  /**
   * live_icon is a plain View, while the live indicator is a TextView that can carry text.
   */
  @BindView(ua.solletec.olltv.R.id.live_icon)
  View mLiveIcon;
  @BindView(ua.solletec.olltv.R.id.live_indicator_with_time)
  TextView mLiveIndicator;
  @BindView(R.id.home_team_score)
  TextView mHomeTeamScore;
  @BindView(R.id.away_team_score)
  TextView mAwayTeamScore;
  /**
   * A second score pair with its own separator, kept apart from homeTeamScore and awayTeamScore.
   */
  @BindView(ua.solletec.olltv.R.id.first_match_home_team_scored)
  TextView mFirstMatchHomeTeamScore;
  @BindView(ua.solletec.olltv.R.id.two_dots_first_match)
  View mFirstMatchTwoDots;
  @BindView(ua.solletec.olltv.R.id.first_match_away_team_scored)
  TextView mFirstMatchAwayTeamScore;
  @BindView(ua.solletec.olltv.R.id.status_info_container)
  View mStatusInfoContainer;
  /**
   * Typed as ViewGroup, unlike the other icons, so callers get a container rather than a single
   * image.
   */
  @BindView(ua.solletec.olltv.R.id.football_event_type_icon)
  ViewGroup mEventTypeIcon;
  @BindView(ua.solletec.olltv.R.id.player_control_playbar_football_root)
  View mRoot;
  @BindView(ua.solletec.olltv.R.id.recorded_indicator)
  View mRecordedIndicator;
  @BindView(ua.solletec.olltv.R.id.current_time)
  TextView mCurrentTime;
  @BindView(ua.solletec.olltv.R.id.total_time)
  TextView mTotalTime;
  /**
   * A SeekBar rather than a plain progress view, so it can take drag input.
   */
  @BindView(ua.solletec.olltv.R.id.media_controller_progress)
  SeekBar mProgressBar;

  /**
   * Binding must happen before any getter is used; until then every field is null.
   */
  public FootballPlaybackViewHolder(View root) {
    ButterKnife.bind(this, root);
  }

  public TextView liveIndicator() {
    return mLiveIndicator;
  }

  public View recordedIndicator() {
    return mRecordedIndicator;
  }

  public View liveIcon() {
    return mLiveIcon;
  }

  public ViewGroup eventTypeIcon() {
    return mEventTypeIcon;
  }

  public TextView homeTeam() {
    return mHomeTeam;
  }

  public TextView awayTeam() {
    return mAwayTeam;
  }

  public TextView homeTeamScore() {
    return mHomeTeamScore;
  }

  public TextView awayTeamScore() {
    return mAwayTeamScore;
  }

  public TextView firstMatchHomeTeamScore() {
    return mFirstMatchHomeTeamScore;
  }

  public View firstMatchTwoDots() {
    return mFirstMatchTwoDots;
  }

  public TextView firstMatchAwayTeamScore() {
    return mFirstMatchAwayTeamScore;
  }

  public ImageView homeTeamLogo() {
    return mHomeTeamLogo;
  }

  public ImageView awayTeamLogo() {
    return mAwayTeamLogo;
  }

  public TextView tournamentName() {
    return mTournamentName;
  }

  public ImageView tournamentLogo() {
    return mTournamentLogo;
  }

  public TextView currentTime() {
    return mCurrentTime;
  }

  public TextView totalTime() {
    return mTotalTime;
  }

  public SeekBar progressBar() {
    return mProgressBar;
  }

  public View statusInfoContainer() {
    return mStatusInfoContainer;
  }

  public View root() {
    return mRoot;
  }

  /**
   * Each has method returns true when its field is not null, letting callers check before touching
   * that view.
   */
  public boolean hasRecordedIndicator() {
    return mRecordedIndicator != null;
  }

  public boolean hasEventTypeIcon() {
    return mEventTypeIcon != null;
  }

  public boolean hasTournamentName() {
    return mTournamentName != null;
  }

  public boolean hasTournamentLogo() {
    return mTournamentLogo != null;
  }
}
