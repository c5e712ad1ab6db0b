/*
 * Mutable pair of subscription id and state strings. The no-argument constructor leaves both null
 * until the setters fill them, while the two-argument constructor sets both at once.
 */
package ua.solletec.olltv.event;

public class OneClickSubscriptionChangeEvent {

    private String subId;
    private String subState;

    public OneClickSubscriptionChangeEvent() {
    }

    public OneClickSubscriptionChangeEvent(String subId, String subState) {
        this.subId = subId;
        this.subState = subState;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubState() {
        return subState;
    }

    public void setSubState(String subState) {
        this.subState = subState;
    }
}
