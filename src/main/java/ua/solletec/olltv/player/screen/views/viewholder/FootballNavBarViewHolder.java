/*
 * Holds the football navigation bar's root, time button and player button, filled by Butter Knife
 * from the given root view and exposed through getters.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class FootballNavBarViewHolder {
  @BindView(R.id.time_button)
  View mTimeButton;
  @BindView(R.id.football_player_button)
  View mFootballPlayerButton;
  @BindView(R.id.player_nav_bar_football_root)
  View mRoot;

  public FootballNavBarViewHolder(View root) {
    ButterKnife.bind(this, root);
  }

  public View timeButton() {
    return mTimeButton;
  }

  public View footballPlayerButton() {
    return mFootballPlayerButton;
  }

  public View root() {
    return mRoot;
  }
}
