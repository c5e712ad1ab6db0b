/*
 * Player settings popup using the settings layout and its dimensions; from() is a plain
 * constructor shortcut used by PopUpFactory.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;

import ua.solletec.olltv.R;

public class PlayerSettingsPopUp extends PlayerPopUp {

  public PlayerSettingsPopUp(Context context) {
    super(context, R.layout.player_popup_settings, R.dimen.setting_popup_width, R.dimen.setting_popup_heigh);
  }

  public static PlayerSettingsPopUp from(Context context) {
    return new PlayerSettingsPopUp(context);
  }

}
