/*
 * Binder for FootballNavBarViewHolder: the constructor finds the root and both buttons, failing if
 * any id is absent, and unbind nulls them.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FootballNavBarViewHolder_ViewBinding implements Unbinder {
  private FootballNavBarViewHolder target;

  public FootballNavBarViewHolder_ViewBinding(FootballNavBarViewHolder target, View source) {
    this.target = target;

    // findRequiredView does no type check, because all three fields are plain View.
    target.mRoot = Utils.findRequiredView(source, R.id.player_nav_bar_football_root, "field 'mRoot'");
    target.mTimeButton = Utils.findRequiredView(source, R.id.time_button, "field 'mTimeButton'");
    target.mFootballPlayerButton = Utils.findRequiredView(source, R.id.football_player_button, "field 'mFootballPlayerButton'");
  }

  @Override
  public void unbind() {
    FootballNavBarViewHolder target = this.target;
    // Only one unbind is allowed; target is nulled afterward, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTimeButton = null;
    target.mFootballPlayerButton = null;
  }
}
