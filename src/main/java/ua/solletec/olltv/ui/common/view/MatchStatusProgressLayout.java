/*
 * Draws a match-time progress bar with a minute label that follows the bar's end. After
 * setFootballMatch and createTimerRunnable, start posts a runnable on the handler that, once a
 * second, reads the match status and elapsed time, picks colours and label text, and resizes the
 * bar; changeProgressWidth then places the label left, right or centred over the bar end. The loop
 * reposts itself until the status is Ended, and clean cancels it.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.xtra.app.R;

import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.status.FootballStatus;
import ua.solletec.olltv.utils.FootballUtils;

public class MatchStatusProgressLayout extends RelativeLayout {
    /**
     * Polling interval of the timer loop in milliseconds.
     */
    public static final int DELAY_MILLIS = 1000;

    @BindView(R.id.current_minute)
    protected TextView currentMinuteView;
    @BindView(ua.solletec.olltv.R.id.progress_view)
    protected View progressView;

    private static final String TAG = MatchStatusProgressLayout.class.getSimpleName();
    /**
     * Created in the constructor with the no-argument Handler, so it posts to the looper of the
     * thread that built the view.
     */
    private Handler handler;
    private Runnable timerRunnable;
    private int matchPassedTimeSeconds;
    private FootballMatch footballMatch;
    private int matchPassedTimeMinutes;
    private ProgressBarState state = ProgressBarState.LIVE;
    private int totalTimeOnPause;

    public MatchStatusProgressLayout(Context context) {
        super(context);
        handler = new Handler();
        init();
    }

    public MatchStatusProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }

    public MatchStatusProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        init();
    }

    /**
     * Must run before start, which posts whatever runnable is stored; a second call only cancels
     * pending runs and keeps the existing runnable.
     */
    public void createTimerRunnable() {

        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            return;
        }

        timerRunnable = new Runnable() {
            public void run() {

                // While the broadcast is not live the loop keeps ticking without touching the
                // views.
                if (!footballMatch.isTranslationLive()) {
                    handler.postDelayed(this, DELAY_MILLIS);
                    return;
                }
                matchPassedTimeSeconds = FootballUtils.getMatchPassedTimeSeconds(getContext(), footballMatch);
                // Integer division truncates: 119 seconds gives minute 1.
                matchPassedTimeMinutes = matchPassedTimeSeconds / 60;

                int statusId = footballMatch.getStatusId();
                // Statuses matching none of the branches below leave the bar and label as they
                // were.
                if (statusId == FootballStatus.FirstHalf.id()
                        || statusId == FootballStatus.SecondHalf.id()
                        || statusId == FootballStatus.FirstExtraTime.id()
                        || statusId == FootballStatus.SecondExtraTime.id()) {

                    setInProgressColors();
                    currentMinuteView.setText(FootballUtils.getMatchTime(matchPassedTimeMinutes, getContext()));
                    changeProgressWidth(calculateCurrentWidth(matchPassedTimeMinutes));
                }

                if (statusId == FootballStatus.Halftime.id()) {
                    setHalftimeColors();
                    currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.halftime));
                    // Half the screen width is the same point calculateCurrentWidth gives for
                    // minute 45.
                    changeProgressWidth(getScreenWidth() / 2);
                }

                if (statusId == FootballStatus.AwaitingExtraTime.id()
                        || statusId == FootballStatus.AwaitingPenalties.id()
                        || statusId == FootballStatus.ExtraTimeHalftime.id()) {
                    setHalftimeColors();
                    currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.extra_time_halftime));
                    changeProgressWidth(getMaxProgressBarLength());
                }

                if (statusId == FootballStatus.Penalties.id()) {
                    setInProgressColors();
                    currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.progress_tex_status_penalties));
                    changeProgressWidth(getMaxProgressBarLength());
                }

                // Keep polling until the game is over
                if (statusId != FootballStatus.Ended.id()) {
                    handler.postDelayed(this, DELAY_MILLIS);
                }
            }
        };
    }

    private void setInProgressColors() {
        progressView.setBackgroundColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.progress_bar_in_progress_color));
        currentMinuteView.setTextColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.progress_bar_in_progress_color));
    }

    private void setHalftimeColors() {
        progressView.setBackgroundColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.progress_bar_halftime_color));
        currentMinuteView.setTextColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.progress_text_halftime_color));
    }

    private void changeProgressWidth(final int currentWidth) {
        // In landscape nothing is resized or realigned, and the minute label keeps its previous
        // placement and visibility.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        ViewGroup.LayoutParams viewGroupParams = progressView.getLayoutParams();
        viewGroupParams.width = currentWidth;
        progressView.setLayoutParams(viewGroupParams);

        // Posted so the label has been measured before its width decides the alignment.
        currentMinuteView.post(new Runnable() {
            @Override
            public void run() {
                int horizontalMargins = (int) getResources().getDimension(ua.solletec.olltv.R.dimen.progress_text_margins);
                int centerIndent = currentMinuteView.getWidth() / 2;
                // Example on a 1080 px screen with 16 px margins and an 80 px label: left indent
                // 56, right indent 1024; a bar end at 1030 aligns the label right, at 40 left, and
                // at 500 gives a left margin of 460 so the label's centre sits over the bar end.
                int relativeLeftIndent = horizontalMargins + centerIndent;
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) currentMinuteView.getLayoutParams();
                int relativeRightIndent = getScreenWidth() - relativeLeftIndent;
                if (currentWidth >= relativeRightIndent) {
                    // Right alignment when progress is in right part
                    layoutParams.setMargins(0, layoutParams.topMargin, horizontalMargins, layoutParams.bottomMargin);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                } else if (currentWidth <= relativeLeftIndent) {
                    // Left alignment when progress is in left part
                    layoutParams.setMargins(horizontalMargins, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                } else {
                    // Center align when progress is in between
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.setMargins(currentWidth - centerIndent, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                }
                currentMinuteView.setVisibility(VISIBLE);
                currentMinuteView.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * Example: a 1080 px screen with a 40 px offset gives 1040.
     */
    private int getMaxProgressBarLength() {

        // Minus offsets from right side (to align properly)
        float progressBarOffset = getContext().getResources().getDimension(ua.solletec.olltv.R.dimen.progress_bar_offset);

        return (int) (getScreenWidth() - progressBarOffset);
    }

    /**
     * Minutes 0 to 45 fill up to half the screen, 45 to 90 stretch from the half point to the
     * maximum length, and beyond 90 the bar is full. With 1080 px width and a 40 px offset, minute
     * 30 gives 360 and minute 60 gives 540 + 500 × 15 / 45 = 706 with integer division.
     */
    private int calculateCurrentWidth(int matchPassedTimeMinutes) {

        int result = 0;
        if (matchPassedTimeMinutes <= 45) {
            result = (matchPassedTimeMinutes * getScreenWidth()) / 90;
        } else if (matchPassedTimeMinutes > 45 && matchPassedTimeMinutes <= 90) {
            int rightPoint = getScreenWidth() / 2;
            int dx = getMaxProgressBarLength() - rightPoint;
            result = rightPoint + (dx * (matchPassedTimeMinutes - 45)) / 45;
        }

        if (matchPassedTimeMinutes > 90) {
            result = getMaxProgressBarLength();
        }

        return result;
    }

    private void init() {
        // Attaches the inflated layout to this view and binds the annotated fields that every tick
        // updates.
        View rootView = inflate(getContext(), ua.solletec.olltv.R.layout.custom_progress, this);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Must be set before the timer runs, since every tick reads it.
     */
    public void setFootballMatch(FootballMatch footballMatch) {
        this.footballMatch = footballMatch;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public void start() {
        // Removing first keeps repeated start calls from queueing a second parallel loop.
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }

    public void clean() {
        // Cancels the pending tick; the loop stays stopped until start posts it again.
        handler.removeCallbacks(timerRunnable);
    }

    public void setState(ProgressBarState state) {
        this.state = state;
    }

    public enum ProgressBarState {
        ON_PAUSE, RESUMED_FROM_PAUSE, LIVE
    }
}
