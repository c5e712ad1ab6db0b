/*
 * Carries one pusherData string, final and set only in the constructor.
 */
package ua.solletec.olltv.event;

public class UserAuthorizedEvent {

    private final String pusherData;

    public UserAuthorizedEvent(String pusherData) {
        this.pusherData = pusherData;
    }

    public String getPusherData() {
        return pusherData;
    }

}
