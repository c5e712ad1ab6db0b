/*
 * Football popup at highlights size showing the given title.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class FootballHighlightsPopUp extends PlayerPopUp {
  public FootballHighlightsPopUp(Context context, String title) {
    super(context, R.layout.player_popup_football,
        R.dimen.football_highlights_popup_width,
        R.dimen.football_highlights_popup_height);
    // The base constructor has already inflated the football layout, so the title view is found
    // here.
    TextView textView = getContentView().findViewById(R.id.football_popup_title);
    textView.setText(title);
  }
}
