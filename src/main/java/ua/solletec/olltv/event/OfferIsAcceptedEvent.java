/*
 * Carries one email string, stored as given without checks, so it may be null.
 */
package ua.solletec.olltv.event;

public class OfferIsAcceptedEvent {

    private String email;

    public OfferIsAcceptedEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

}
