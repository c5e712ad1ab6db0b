/*
 * Connects one football standings row to its ViewHolder by looking up each column view by id.
 * unbind later nulls every field and the stored holder, so a second unbind throws.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballResultTableAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FootballResultTableAdapter.ViewHolder target;

  public FootballResultTableAdapter$ViewHolder_ViewBinding(FootballResultTableAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Logo, team name, games, goals and score are required, so every row layout variant must
    // contain them or binding throws.
    target.mTeamLogo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'mTeamLogo'", ImageView.class);
    target.mTeamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'mTeamName'", TextView.class);
    target.mGames = Utils.findRequiredViewAsType(source, R.id.games, "field 'mGames'", TextView.class);
    // Won, drawn, lost, missed and match result may be absent and then stay null. The adapter
    // writes won, drawn, lost and missed only for tablets, and match result only for phones.
    target.mWon = Utils.findOptionalViewAsType(source, R.id.won, "field 'mWon'", TextView.class);
    target.mDrawn = Utils.findOptionalViewAsType(source, R.id.drawn, "field 'mDrawn'", TextView.class);
    target.mLost = Utils.findOptionalViewAsType(source, R.id.lost, "field 'mLost'", TextView.class);
    target.mGoals = Utils.findRequiredViewAsType(source, R.id.goals, "field 'mGoals'", TextView.class);
    target.mMissed = Utils.findOptionalViewAsType(source, R.id.missed, "field 'mMissed'", TextView.class);
    target.mMatchResult = Utils.findOptionalViewAsType(source, R.id.match_result, "field 'mMatchResult'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballResultTableAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeamLogo = null;
    target.mTeamName = null;
    target.mGames = null;
    target.mWon = null;
    target.mDrawn = null;
    target.mLost = null;
    target.mGoals = null;
    target.mMissed = null;
    target.mMatchResult = null;
    target.mScore = null;
  }
}
