/*
 * Tune check that passes or fails synchronously, according to the subscription manager's verdict
 * for the media in the given context.
 */
package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;

public class PaymentCheck implements ITuneCheck {

    private SubscriptionManager mSubscriptionManager = new SubscriptionManager();

    @Override
    public void execute(MediaEntity mediaEntity, Context context, ChainCheckListener listener) {
        // The result is reported before execute returns, so the chain advances within the same
        // call stack.
        if (mSubscriptionManager.passSubscriptionCheck(context, mediaEntity)) {
            listener.onCheckPassed();
        } else {
            listener.onCheckFailed();
        }
    }
}
