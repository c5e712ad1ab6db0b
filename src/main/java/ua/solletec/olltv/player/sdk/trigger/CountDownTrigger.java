/*
 * Counts steps down and fires the TriggerEvent when the count lands on exactly 0. Until a play
 * click sets playWhenReady, plain countdowns stop at 1, so the event waits for playback to be
 * requested.
 */
package ua.solletec.olltv.player.sdk.trigger;

import ua.solletec.olltv.player.listener.TriggerEvent;

public class CountDownTrigger {
    private int steps;
    private boolean playWhenReady;

    private final TriggerEvent mTriggerEvent;

    public CountDownTrigger(int steps, boolean playWhenReady, TriggerEvent triggerEvent) {
        this.steps = steps;
        this.playWhenReady = playWhenReady;
        mTriggerEvent = triggerEvent;
    }

    public void countDownPlayClick() {
        playWhenReady = true;
        countDown();
    }

    /**
     * With playWhenReady false the count holds at 1 (3, 2, 1, 1…); the last step to 0 needs
     * playWhenReady true. After that it falls below 0 without firing again.
     */
    public void countDown() {
        if (steps > 1 || playWhenReady)
            --steps;
        if (steps == 0)
            mTriggerEvent.fireEvent();
    }

    public int getSteps() {
        return steps;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

}
