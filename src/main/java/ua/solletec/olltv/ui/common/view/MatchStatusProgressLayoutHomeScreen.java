/*
 * Shows a football match's live progress as a bar whose width grows with the minutes played, with
 * a minute label placed along it. Callers set the match, the card width and an optional color,
 * call createTimerRunnable, then start. The runnable runs on the handler and reposts itself every
 * second. On each tick it reads the match status and updates the label text, bar width and colors,
 * and it stops once the status is Ended. clean cancels the pending tick, and in landscape
 * orientation the bar width and label position are left untouched.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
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

public class MatchStatusProgressLayoutHomeScreen extends RelativeLayout {

    /**
     * Interval in milliseconds between timer ticks; each tick reposts the runnable with this
     * delay.
     */
    public static final int DELAY_MILLIS = 1000;
    @BindView(R.id.current_minute)
    protected TextView currentMinuteView;

    @BindView(ua.solletec.olltv.R.id.progress_view)
    protected View progressView;
    @BindView(ua.solletec.olltv.R.id.progress_view_left_part)
    protected View progressViewLeftPart;

    private MatchStatusProgressLayout.ProgressBarState state = MatchStatusProgressLayout.ProgressBarState.LIVE;
    private FootballMatch footballMatch;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so ticks
     * and view updates run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Seconds come from FootballUtils on each tick, and the minutes are derived from them.
     */
    private int matchPassedTimeSeconds;
    private int matchPassedTimeMinutes;
    private int totalTimeOnPause;
    private Runnable timerRunnable;
    private String color;

    /**
     * Width in pixels that all bar widths scale from; it stays 0 until setCardWidth is called, so
     * every computed width is 0 before then.
     */
    private int cardWidth;

    private static final String TAG = MatchStatusProgressLayout.class.getSimpleName();

    public enum ProgressBarState {
        ON_PAUSE,
        RESUMED_FROM_PAUSE,
        LIVE
    }

    /**
     * If a runnable already exists, this only removes its pending posts and does not rebuild it;
     * otherwise it creates the tick. It must run before start, which posts timerRunnable.
     */
    public void createTimerRunnable() {
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
        } else {
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timer runnable is started for match id = " + footballMatch.getId());
                    if (footballMatch.isTranslationLive()) {
                        matchPassedTimeSeconds = FootballUtils.getMatchPassedTimeSeconds(getContext(), footballMatch);
                        // Rounds down to whole minutes but never shows less than 1, e.g. 30 s
                        // gives 1, 59 s gives 1 and 150 s gives 2.
                        matchPassedTimeMinutes = matchPassedTimeSeconds < 60 ? 1 : matchPassedTimeSeconds / 60;
                        Log.d(TAG , "match id = " + footballMatch.getId() + ", " + footballMatch.getHomeTeam());
                        int currentStatus = footballMatch.getStatusId();
                        // Playing periods use the accent color, show the formatted minute and size
                        // the bar from the elapsed minutes.
                        if (currentStatus == FootballStatus.FirstHalf.id()
                                || currentStatus == FootballStatus.SecondHalf.id()
                                || currentStatus == FootballStatus.FirstExtraTime.id()
                                || currentStatus == FootballStatus.SecondExtraTime.id()) {
                            setInProgressColors();
                            currentMinuteView.setText(FootballUtils.getMatchTime(matchPassedTimeMinutes, getContext()));
                            changeProgressWidth(calculateCurrentWidth(matchPassedTimeMinutes));
                            progressViewLeftPart.setVisibility(VISIBLE);
                        }
                        if (currentStatus == FootballStatus.Halftime.id()) {
                            currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.halftime));
                            // At halftime the bar is pinned to half the card, e.g. 300 px on a 600
                            // px card.
                            changeProgressWidth(getCardWidth() / 2);
                            progressViewLeftPart.setVisibility(VISIBLE);
                        }
                        // Breaks before extra time or penalties show the full-length bar with the
                        // extra-time halftime text.
                        if (currentStatus == FootballStatus.AwaitingExtraTime.id() ||
                                currentStatus == FootballStatus.AwaitingPenalties.id() ||
                                currentStatus == FootballStatus.ExtraTimeHalftime.id()) {
                            currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.extra_time_halftime));
                            changeProgressWidth(getMaxProgressBarLength());
                            progressViewLeftPart.setVisibility(VISIBLE);
                        }
                        if (currentStatus == FootballStatus.Penalties.id()) {
                            setInProgressColors();
                            currentMinuteView.setText(getContext().getString(ua.solletec.olltv.R.string.progress_tex_status_penalties));
                            changeProgressWidth(getMaxProgressBarLength());
                            progressViewLeftPart.setVisibility(VISIBLE);
                        }
                        // Ended status stops the loop because nothing is reposted, so the views
                        // keep their last state.
                        if (currentStatus != FootballStatus.Ended.id()) {
                            handler.postDelayed(this, DELAY_MILLIS);
                        }
                    } else {
                        // While the translation is not live, the tick keeps polling every second
                        // without touching the views.
                        handler.postDelayed(this, DELAY_MILLIS);
                    }
                }
            };
        }
    }

    public void setColors(String color) {
        this.color = color;
    }

    /**
     * A non-empty color must be a string Color.parseColor accepts; otherwise that call throws
     * IllegalArgumentException.
     */
    public void setInProgressColors() {
        // use the configured color if set, the default secondary color otherwise
        if (color == null || color.isEmpty()) {
            progressView.setBackgroundColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.home_longrid_football_default_secondary));
            progressViewLeftPart.setBackgroundColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.home_longrid_football_default_secondary));
            currentMinuteView.setTextColor(getContext().getResources().getColor(ua.solletec.olltv.R.color.home_longrid_football_default_secondary));
        } else {
            progressView.setBackgroundColor(Color.parseColor(color));
            progressViewLeftPart.setBackgroundColor(Color.parseColor(color));
            currentMinuteView.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Sets the bar width at once, then positions the label in a posted step; landscape returns
     * before either happens.
     */
    private void changeProgressWidth(final int currentWidth) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        Log.d(TAG , "match id = " + footballMatch.getId() + ", current width = " + currentWidth);
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        layoutParams.width = currentWidth;
        progressView.setLayoutParams(layoutParams);

        // Posted so that currentMinuteView.getWidth() reflects the text just set once layout has
        // run.
        currentMinuteView.post(new Runnable() {
            @Override
            public void run() {
                int textMargin = (int) (getResources().getDimension(ua.solletec.olltv.R.dimen.progress_text_margins_vf_end));
                int halfOfViewWidth = currentMinuteView.getWidth() / 2;
                int rightMargin = textMargin + halfOfViewWidth;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentMinuteView.getLayoutParams();
                // With a 600 px card, a 10 px margin and a 40 px label, rightMargin is 30. Width
                // 580 (≥570) aligns the label right, width 20 (≤30) aligns it left, and width 300
                // gives a left margin of 280, which centers the label over the bar end.
                if (currentWidth >= getCardWidth() - rightMargin) {
                    lp.setMargins(0, lp.topMargin, textMargin, lp.bottomMargin);
                    lp.addRule(ALIGN_PARENT_RIGHT);
                    // Passing 0 clears the opposite alignment rule so the rules left by an earlier
                    // tick don't conflict.
                    lp.addRule(ALIGN_PARENT_LEFT, 0);
                    Log.d(TAG , "match id = " + footballMatch.getId() + ", right margin = " + textMargin);
                } else if (currentWidth <= rightMargin) {
                    lp.setMargins(textMargin, lp.topMargin, 0, lp.bottomMargin);
                    lp.addRule(ALIGN_PARENT_LEFT);
                    lp.addRule(ALIGN_PARENT_RIGHT, 0);
                    Log.d(TAG , "match id = " + footballMatch.getId() + ", left margin = " + textMargin);
                } else {
                    lp.addRule(ALIGN_PARENT_LEFT, 0);
                    lp.addRule(ALIGN_PARENT_RIGHT, 0);
                    lp.setMargins(currentWidth - halfOfViewWidth, lp.topMargin, 0, lp.bottomMargin);
                    Log.d(TAG , "match id = " + footballMatch.getId() + ", left tail margin = " + (currentWidth - halfOfViewWidth));
                }
                // The label is made visible only after its position is set.
                currentMinuteView.setVisibility(VISIBLE);
                currentMinuteView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Card width minus the offset dimension, e.g. 600 − 40 = 560.
     */
    private int getMaxProgressBarLength() {
        float progressBarOffset = getContext().getResources().getDimension(ua.solletec.olltv.R.dimen.progress_bar_offset_vf);
        return (int) (getCardWidth() - progressBarOffset);
    }

    /**
     * Builds a piecewise linear width with integer division. Minutes up to 45 scale over the full
     * card per 90, so 45 gives half. Minutes 46–90 spread the rest up to the maximum length. Above
     * 90 the width clamps to the maximum. With card 600 and max 560, minute 30 gives 200 and
     * minute 60 gives 300 + 260·15/45 = 386.
     */
    private int calculateCurrentWidth(int matchPassedTimeMinutes) {
        int currentWidth = 0;

        if (matchPassedTimeMinutes <= 45) {
            currentWidth = (getCardWidth() * matchPassedTimeMinutes) / 90;
        } else if (matchPassedTimeMinutes > 45 && matchPassedTimeMinutes <= 90) {
            int widthForFirstHalf = getCardWidth() / 2;
            int widthForSecondHalf = getMaxProgressBarLength() - widthForFirstHalf;
            currentWidth = widthForFirstHalf + (widthForSecondHalf * (matchPassedTimeMinutes - 45)) / 45;
        }

        if (matchPassedTimeMinutes > 90) {
            currentWidth = getMaxProgressBarLength();
        }

        return currentWidth;
    }

    public MatchStatusProgressLayoutHomeScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatchStatusProgressLayoutHomeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchStatusProgressLayoutHomeScreen(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so the bound views are non-null after construction.
     */
    private void init() {
        Log.d(TAG, "initialization of progress bar");
        ViewGroup rootView = (ViewGroup) inflate(getContext(), ua.solletec.olltv.R.layout.home_custom_progress, this);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Must be set before start, because every tick reads the match without a null check.
     */
    public void setFootballMatch(FootballMatch footballMatch) {
        this.footballMatch = footballMatch;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    private int getCardWidth() {
        return cardWidth;
    }

    /**
     * Removing first means a repeated call restarts the loop instead of running two loops in
     * parallel.
     */
    public void start() {
        Log.d(TAG, "start progress bar");
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }

    /**
     * Cancels the pending tick, so no further updates happen until start is called again.
     */
    public void clean() {
        handler.removeCallbacks(timerRunnable);
    }

    public void setState(MatchStatusProgressLayout.ProgressBarState state) {
        this.state = state;
    }
}
