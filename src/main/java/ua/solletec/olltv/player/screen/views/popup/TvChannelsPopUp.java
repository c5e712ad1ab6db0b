/*
 * Channel list popup on the channels layout, sized by the shared TV channels dimensions.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class TvChannelsPopUp extends PlayerPopUp {
  public TvChannelsPopUp(Context context) {
    super(context, R.layout.player_popup_channels, R.dimen.tvChannelsPopupWidth, R.dimen.tvChannelsPopupHeigh);
  }
}
