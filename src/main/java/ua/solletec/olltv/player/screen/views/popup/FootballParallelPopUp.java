/*
 * Football popup at parallel-matches size showing the given title; it uses the same layout as the
 * highlights popup.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class FootballParallelPopUp extends PlayerPopUp {
  public FootballParallelPopUp(Context context, String title) {
    super(context, R.layout.player_popup_football,
        R.dimen.football_parallel_popup_width,
        R.dimen.football_parallel_popup_height);
    // This lookup works only after the superclass has inflated the layout into the root.
    TextView textView = getContentView().findViewById(R.id.football_popup_title);
    textView.setText(title);
  }
}
