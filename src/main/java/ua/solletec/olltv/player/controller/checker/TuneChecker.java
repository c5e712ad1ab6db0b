/*
 * Runs the registered tune checks one after another and tells the caller once the last one passes.
 * Each check reports back asynchronously through a single shared chain listener. The index of the
 * running check is kept in a field, so each run resets it to zero before starting the first check.
 */
package ua.solletec.olltv.player.controller.checker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.controller.checker.chains.ChainCheckListener;
import ua.solletec.olltv.player.controller.checker.chains.ITuneCheck;

public class TuneChecker {

    private List<ITuneCheck> mTuneChecks = new ArrayList<>();
    private int mCurrentCheckNumber;

    public void addCheck(ITuneCheck check) {
        mTuneChecks.add(check);
    }

    public void runChecks(MediaEntity mediaEntity, Context context, TuneChecksListener tuneChecksListener) {
        // With no checks registered, the caller is told at once that all checks passed, and no
        // check runs.
        if (mTuneChecks.isEmpty()) {
            tuneChecksListener.onChecksPassed();
            return;
        }

        ChainCheckListener listener = new ChainCheckListener() {
            @Override
            public void onCheckPassed() {
                // Advances only while a next check exists; with three checks, a pass at index 2
                // reports overall success instead of advancing.
                if (mCurrentCheckNumber + 1 < mTuneChecks.size()) {
                    mCurrentCheckNumber++;
                    runCurrentCheck(mediaEntity, context, this);
                } else {
                    tuneChecksListener.onChecksPassed();
                }
            }

            @Override
            public void onCheckFailed() {

            }
        };

        mCurrentCheckNumber = 0;
        runCurrentCheck(mediaEntity, context, listener);
    }

    private void runCurrentCheck(MediaEntity mediaEntity, Context context, ChainCheckListener listener) {
        mTuneChecks.get(mCurrentCheckNumber).execute(mediaEntity, context, listener);
    }
}
