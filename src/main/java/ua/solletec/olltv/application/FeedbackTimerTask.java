/*
 * A TimerTask whose run only calls trigger on the Feedback instance it was built with, marking it
 * triggered when a Timer fires it.
 */
package ua.solletec.olltv.application;

import java.util.TimerTask;

class FeedbackTimerTask extends TimerTask {
    private final OllTvApplication.Feedback feedback;

    FeedbackTimerTask(OllTvApplication.Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void run() {
        feedback.trigger();
    }
}
