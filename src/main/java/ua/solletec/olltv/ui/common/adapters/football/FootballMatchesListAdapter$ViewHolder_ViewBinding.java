/*
 * Copies the football row's child views into the fields of a FootballMatchesListAdapter.ViewHolder
 * and clears them again. The constructor looks up each view by id in the inflated row, and
 * ButterKnife throws if a required id is missing or has the wrong type. unbind must run at most
 * once, because a second call throws.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballMatchesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private FootballMatchesListAdapter.ViewHolder target;

  public FootballMatchesListAdapter$ViewHolder_ViewBinding(FootballMatchesListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mMatchTime = Utils.findRequiredViewAsType(source, R.id.match_time, "field 'mMatchTime'", TextView.class);
    // Ids come from two different R classes, and the item layout must contain every one of them.
    target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
    target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
    target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
    target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
    // Stored as a plain View, so only presence is checked and no type check is made.
    target.mFirstMatchTwoDots = Utils.findRequiredView(source, R.id.previous_match_two_dots, "field 'mFirstMatchTwoDots'");
    target.mFirstMatchHomeTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_home_team_scored, "field 'mFirstMatchHomeTeamScored'", TextView.class);
    target.mFirstMatchAwayTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_away_team_scored, "field 'mFirstMatchAwayTeamScored'", TextView.class);
    target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
    target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    FootballMatchesListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the guard above instead of nulling
    // twice.
    this.target = null;

    target.mMatchTime = null;
    target.mHomeTeam = null;
    target.mAwayTeam = null;
    target.mHomeTeamScore = null;
    target.mAwayTeamScore = null;
    target.mFirstMatchTwoDots = null;
    target.mFirstMatchHomeTeamScored = null;
    target.mFirstMatchAwayTeamScored = null;
    target.mHomeTeamLogo = null;
    target.mAwayTeamLogo = null;
  }
}
