/*
 * Carries one subscription together with four flags describing the purchase flow: buy clicks in a
 * pop-up and in a browser, a redirect to login, and browser purchase success. Values are set once
 * in the constructor and only read back through getters.
 */
package ua.solletec.olltv.event.fabric;

import ua.solletec.olltv.entities.SubscriptionEntity;

public class SubscriptionPurchaseEvent {

    private boolean popUpBuyButtonClicked;
    private SubscriptionEntity subscription;
    private boolean browserBuyButtonClicked;
    private boolean redirectToLogin;
    private boolean browserPurchaseSuccess;

    /**
     * Arguments are positional booleans interleaved with the subscription; swapping two booleans
     * still compiles, so check the order at each call site.
     */
    public SubscriptionPurchaseEvent(boolean popUpBuyButtonClicked, SubscriptionEntity subscription,
                                     boolean browserBuyButtonClicked, boolean redirectToLogin,
                                     boolean browserPurchaseSuccess) {
        this.popUpBuyButtonClicked = popUpBuyButtonClicked;
        this.subscription = subscription;
        this.browserBuyButtonClicked = browserBuyButtonClicked;
        this.redirectToLogin = redirectToLogin;
        this.browserPurchaseSuccess = browserPurchaseSuccess;

    }

    public boolean isPopUpBuyButtonClicked() {
        return popUpBuyButtonClicked;
    }

    public SubscriptionEntity getSubscription() {
        return subscription;
    }

    public boolean isBrowserBuyButtonClicked() {
        return browserBuyButtonClicked;
    }

    public boolean isRedirectToLogin() {
        return redirectToLogin;
    }

    public boolean isBrowserPurchaseSuccess() {
        return browserPurchaseSuccess;
    }
}
