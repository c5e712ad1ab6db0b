/*
 * An empty event object whose type alone is the message.
 */
package ua.solletec.olltv.ui.common.mvp.football;

public class ShowDialogTeamFavUnavailableEvent{

    public ShowDialogTeamFavUnavailableEvent() {
    }
}
