/*
 * Series list popup: the series layout at its own width and height, with no extra setup.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class SeriesPopUp extends PlayerPopUp {
  public SeriesPopUp(Context context) {
    super(context, R.layout.player_popup_series_list, R.dimen.series_popup_width, R.dimen.series_popup_height);
  }
}
