/*
 * Declares the view side of a Mosby MVP card screen for a video library item. It lists the
 * operations a presenter can call: load data from a Bundle, show movie details, posters and
 * recommendations, and drive trailer and main playback. It also covers picking series episodes,
 * showing premium purchase state and reporting errors. Implementations do all the UI work, and the
 * interface itself holds no state.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.SeriesInfo;

public interface MvpVLCardView extends MvpView {

    Context getContext();

    void loadVideoDataFromBundle(final Bundle bundle);

    void showPreloadedData(Movie videoData);

    void showRecommendedVideos(List<ChannelVideoItemEntity> videoData);

    void updateFavIcon();

    void onMovieUrlUpdated(Movie movie);

    void updateTitle(String title);

    void loadPoster(String url);

    /**
     * Takes an ArrayList, unlike showRecommendedVideos, which accepts any List.
     */
    void loadPosters(ArrayList<String> urls);

    void loadBackgroundPoster(Bitmap bitmap);

    /**
     * Fills the main details in one call. Genres and countries come as arrays, duration is an int,
     * and year, rate and display are passed as strings.
     */
    void showMainData(final String name, final String originName, final String description,
                      final boolean isHaveVideo, final boolean isSubscribed, final String year,
                      final String[] genreNames, final String[] countryNames, final int duration,
                      final String rate, final String display);

    void triggerPlayEvent();

    void setOrientation(int orientation);

    void onSubscriptionCheckFailed();

    void setPlaybackIsStarted(boolean isStarted);

    void setMovieFinishedCallback();

    void setTrailerFinishedCallback();

    void onTrailerBtnClick();

    void startTrailer();

    void stopTrailer();

    void onTrailerAutoPlay(Uri movieUri);

    void initTrailerBtn(Movie trailerMovie, Movie playedMovie);

    void setTrailerBtnVisible(boolean isVisible);

    void changeEpisodeForIvi(Episode episode);

    void initSeriesPicker(SeriesInfo seriesInfo);

    void setSeriesPickerVisible(boolean isVisible);

    void removeStub();

    /**
     * The two overloads both report a details loading failure: one without a message, and one
     * carrying the error text.
     */
    void onDetailsLoadingFailed();

    void onDetailsLoadingFailed(String errorMessage);

    void playSelectedEpisode(Episode episode, SeriesInfo seriesInfo);

    void onSeriesPurchased(Episode episode, SeriesInfo seriesInfo);

    void initBuyPremiumBtn(String price, SubscriptionEntity subscription);

    void setBuyPremiumLayoutVisible(boolean isVisible);

    void setPremiumTimeLayoutVisible(boolean isVisible);

    void setPremiumTimeLeft(String timeLeft);

    void showPosterIvLabel();

    /**
     * Takes a string resource id for the label text rather than the text itself.
     */
    void showPosterLBLabel(int premiumStatusLBTextResId);

    void invalidateViews();

    void showCopyright(String copyright);

    void initPlayButtonIsClicked(boolean isClicked);

    void showPlayButtonVisible(boolean isVisible);

    void showPlayerInitialization(boolean isInitialized);

    void setProgressVisible(boolean isVisible);

}
