/*
 * Callbacks reporting which PopUpType was displayed, and separately that a pop-up was hidden.
 */
package ua.solletec.olltv.player.listener;

import ua.solletec.olltv.player.screen.views.popup.PopUpType;

public interface PopUpListener {

    void onPopUpDisplayed(PopUpType popUpType);

    void onPopUpHidden();

}
