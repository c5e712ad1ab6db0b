/*
 * Program list popup on its own layout, reusing the TV channels popup width and height.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class TvProgramsPopUp extends PlayerPopUp {
  public TvProgramsPopUp(Context context) {
    super(context, R.layout.player_popup_programs, R.dimen.tvChannelsPopupWidth, R.dimen.tvChannelsPopupHeigh);
  }
}
