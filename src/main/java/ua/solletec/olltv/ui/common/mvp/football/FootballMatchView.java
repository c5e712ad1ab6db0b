/*
 * Declares what a football match screen exposes to its presenter as a Mosby MvpView. This covers
 * the tournament name, the soon, best or live match mark, the countdown timer, the scores, the
 * poster and the progress bar. It also covers the visibility of the play and start-in elements,
 * fragment setup, the upsell layout and purchase handling.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout;

public interface FootballMatchView extends MvpView {

    void setTournamentName(String tournament);
    void setSoonMatchMark();
    void setBestMatchMark();
    void setLiveMatchMark();

    void showMatchMark();
    void hideMatchMark();

    void setFavouriteVisible(boolean visible);

    void setOrientation(int orientation);
    void hideToolbar();

    void removeStub();
    void loadVideoDataFromBundle(Bundle mBundle);

    void initPlayButtonIsClicked(boolean b);

    void updateTimerVisibilityMatch(int visibility);

    /**
     * Each timer part arrives as a ready string, so any formatting such as zero padding happens
     * before the call.
     */
    void setTimerHours(String valueOf);
    void setTimerMinutes(String valueOf);
    void setTimerSeconds(String valueOf);

    void loadMatchProgressBar(FootballMatch match);

    void loadPoster(String imgUrl);

    void triggerPlayEvent();

    void pauseResumeProgressBar(MatchStatusProgressLayout.ProgressBarState state);
    void updateInfoIfNeeded();

    void setStartInDaysVisible(boolean visible);
    void setStartInHoursVisible(boolean visible);
    void setProgressVisible(boolean visible);
    void setPlayButtonVisible(boolean visible);

    void setPlaybackIsStarted(boolean playbackIsStarted);
    /**
     * Sets all first-display values in one call, including teams, scores, favourite state and
     * timer parts, all passed as strings except the favourite flag.
     */
    void showMainData(String homeTeamTitle, String awayTeamTitle, String homeTeamImgUrl, String AwayTeamImgUrl,
                      String homeTeamScore, String awayTeamScore, String tournamentName,
                      boolean isFavourite, String mTime, String timer, String hours, String minutes, String seconds, String daysBeforeStart);
    void setHomeTeamScore(String homeTeamScore);
    void setAwayTeamScore(String awayTeamScore);
    void setTimerColor(int Color);

    void setMatchCardMatchStartDate(String date);
    void setMatchCardDaysBeforeStart(String s);

    void updateFavIconVisibility();
    /**
     * Lets code that holds only this view post work to the UI thread and reach a Context.
     */
    void runOnUiThread(Runnable runnable);
    Context getContext();

    void setupUEFAStreamIcons(FootballMatch mMatch);
    long getPauseTimeMillis();
    void setTitle(String title);

    void updateMatchProgressBarVisibility(FootballMatch entity);
    void showUpsellLayout(SubscriptionEntity subscriptionEntity);

    void configureFragments(FootballMatch match, boolean isVideoPlaying, boolean shouldShowYoutube);

    /**
     * Receives the whole FootballModel, so the view can read the match it holds.
     */
    void onFootballPurchase(FootballModel footballModel);

    void showBackToTranslationButton(boolean b);

    void setPhoneMessage(int message);
}
