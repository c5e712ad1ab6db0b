/*
 * Asks the parental protection manager for access to the media and moves the chain on when access
 * is granted. Subclasses implement hooks for the start, the pass and the cancel of that request.
 */
package ua.solletec.olltv.player.controller.checker.chains;

import android.content.Context;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ExtendedParentalAccessCallback;

public abstract class ParentalCheck implements ITuneCheck {

    protected ParentalProtectManager mParentalProtectManager = new ParentalProtectManager();

    @Override
    public void execute(MediaEntity mediaEntity, Context context, ChainCheckListener listener) {
        // Runs before the access request is issued.
        onCheckStart();
        mParentalProtectManager.getAccessTo(mediaEntity, context, new ExtendedParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The chain listener is notified before the subclass's own pass hook runs, so the
                // next check may already have started.
                listener.onCheckPassed();
                ParentalCheck.this.onCheckPassed();
            }

            @Override
            public void onCancel() {
                ParentalCheck.this.onCheckCancelled();
            }
        });
    }

    public abstract void onCheckStart();

    public abstract void onCheckPassed();

    public abstract void onCheckCancelled();
}
