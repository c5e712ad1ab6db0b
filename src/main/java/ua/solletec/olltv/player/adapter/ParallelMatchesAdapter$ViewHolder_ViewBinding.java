/*
 * Binds the views of a ParallelMatchesAdapter row holder and clears them again. The constructor
 * looks up each required view in the source row, casting to TextView or ImageView where the field
 * needs it, and stores it on the holder. unbind nulls every field and drops the holder reference.
 * The assignments write the holder's fields directly, so this set must match the holder's
 * @BindView fields.
 */
package ua.solletec.olltv.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParallelMatchesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParallelMatchesAdapter.ViewHolder target;

  public ParallelMatchesAdapter$ViewHolder_ViewBinding(ParallelMatchesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field-name string is passed for the error message when an id is missing or has the wrong
    // type, so the row layout must contain all twelve ids.
    target.mMatchTime = Utils.findRequiredViewAsType(source, R.id.parallel_match_time, "field 'mMatchTime'", TextView.class);
    target.mHomeTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team, "field 'mHomeTeam'", TextView.class);
    target.mAwayTeam = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team, "field 'mAwayTeam'", TextView.class);
    target.mHomeTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_score, "field 'mHomeTeamScore'", TextView.class);
    target.mAwayTeamScore = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_score, "field 'mAwayTeamScore'", TextView.class);
    target.mFirstMatchHomeTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_home_team_scored, "field 'mFirstMatchHomeTeamScored'", TextView.class);
    target.mFirstMatchAwayTeamScored = Utils.findRequiredViewAsType(source, R.id.first_match_away_team_scored, "field 'mFirstMatchAwayTeamScored'", TextView.class);
    // A plain View lookup with no cast; the favourite mark below is looked up the same way.
    target.mFirstMatchTwoDots = Utils.findRequiredView(source, R.id.two_dots_previous_match, "field 'mFirstMatchTwoDots'");
    target.mHomeTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.home_team_logo, "field 'mHomeTeamLogo'", ImageView.class);
    target.mAwayTeamLogo = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.away_team_logo, "field 'mAwayTeamLogo'", ImageView.class);
    target.mTournamentLogo = Utils.findRequiredViewAsType(source, R.id.tournament_logo, "field 'mTournamentLogo'", ImageView.class);
    target.mMatchIsFavourite = Utils.findRequiredView(source, R.id.match_is_favourite, "field 'mMatchIsFavourite'");
  }

  @Override
  public void unbind() {
    ParallelMatchesAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchTime = null;
    target.mHomeTeam = null;
    target.mAwayTeam = null;
    target.mHomeTeamScore = null;
    target.mAwayTeamScore = null;
    target.mFirstMatchHomeTeamScored = null;
    target.mFirstMatchAwayTeamScored = null;
    target.mFirstMatchTwoDots = null;
    target.mHomeTeamLogo = null;
    target.mAwayTeamLogo = null;
    target.mTournamentLogo = null;
    target.mMatchIsFavourite = null;
  }
}
