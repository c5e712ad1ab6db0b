/*
 * Player model whose items are the episodes of one series, taken from a SeriesInfo: the selected
 * season's episodes, or a flat list when the series has no seasons. Parental protection uses a
 * series-level MediaEntity built from the series id and the starting episode's flags, and
 * favourites use the same entity until setFavourableEntity swaps it. Episode details come from
 * SeriesService instead of DetailsService; episodes for which isIvi is true then need an auth
 * status from UserService before onSuccess, and the rest go through AdResponseLoader. next and
 * previous also move the selected episode index stored in SeriesInfo.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.SeriesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.ivi.IviAuthStatus;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;

public class SeriesModel extends PlayerModel<Episode> {

    private static final String TAG = SeriesModel.class.getName();
    private SeriesInfo mSeriesInfo;

    private SeriesService mSeriesService;

    private MediaEntity favourableEntity; //favourable entity can be for whole series or for episode

    private MediaEntity mCurrentSeriesEntity;


    /**
     * seriesInfo must be a SeriesInfo, since it is cast and its id read here; setSeriesInfo fills
     * the items before mSeriesService is created.
     */
    public SeriesModel(Episode episode, Parcelable seriesInfo, Context context, ContentType contentType) {
        super(episode, contentType);
        setSeriesInfo((SeriesInfo) seriesInfo);
        mSeriesService = ServiceGenerator.createService(SeriesService.class);

        // The series entity copies the starting episode's favourite and parental flags, and
        // favourableEntity starts as that same object.
        mCurrentSeriesEntity = new MediaEntity(mSeriesInfo.getId(), episode.isFavourite(), episode.isUnderParentalProtect());
        favourableEntity = mCurrentSeriesEntity;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return favourableEntity;
    }

    public void setFavourableEntity(MediaEntity entity) {
        this.favourableEntity = entity;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return mCurrentSeriesEntity;
    }

    public SeriesInfo getSeriesInfo() {
        return mSeriesInfo;
    }

    public void setSeriesInfo(SeriesInfo seriesInfo) {
        mSeriesInfo = seriesInfo;

        // When the info has no episode list yet, only the reference is stored and the current
        // items stay as they were.
        if (!seriesInfoLoaded())
            return;

        setContainsAds(seriesInfo.getContainsAds());

        if (mSeriesInfo.hasSeasons()) {
            // setItems first matches the current episode by id, then the selection from SeriesInfo
            // overrides that position.
            setItems(mSeriesInfo.getEpisodesOfSelectedSeason());

        } else {
            setItems(mSeriesInfo.getEpisodesList());
        }

        selectItemAtPosition(mSeriesInfo.getSelectedEpisodePosition());
    }

    /**
     * Only a value of 1 is copied onto episodes; any other value leaves each episode's own flag
     * untouched.
     */
    private void setContainsAds(int containsAds) {
        if (containsAds == 1) {
            if (mSeriesInfo.hasSeasons()) {
                for (Season season : mSeriesInfo.getSeasons()) {
                    // Seasons whose episode list is null are skipped.
                    if (season.getEpisodes() != null) {
                        for (Episode episode : season.getEpisodes()) {
                            episode.setContainsAds(containsAds);
                        }
                    }
                }
            } else {
                for (Episode episode : mSeriesInfo.getEpisodesList()) {
                    episode.setContainsAds(containsAds);
                }
            }
        }
    }

    public boolean seriesInfoLoaded() {
        return mSeriesInfo != null && mSeriesInfo.episodesListIsSet();
    }

    public void switchToSelectedSeason() {
        // Has no effect on a series without seasons; after setItems the position is found again by
        // the current episode's id.
        if (mSeriesInfo.hasSeasons()) {
            setItems(mSeriesInfo.getEpisodesOfSelectedSeason());
        }
    }

    @Override
    public void loadCurrentVideoDetails(final LoadVideoDetailsListener loadVideoDetailsListener) {
        final Episode episode = getCurrentVideo();
        // The request uses the episode's own id; a null listener is allowed, and then errors are
        // dropped and non-ivi episodes request no ad response.
        mSeriesService.getEpisode(episode.getId()).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                Log.d(TAG, "load episode success. response: " + call.request().url());

                if (response.body() == null) {
                    if (loadVideoDetailsListener != null)
                        loadVideoDetailsListener.onError();
                    return;
                }

                episode.mergeDetails(response.body());

                // These episodes take a second request for an auth status, and their onSuccess
                // comes from loadIviEpisodeDetails.
                if (episode.isIvi()) {
                    loadIviEpisodeDetails(episode, loadVideoDetailsListener);

                } else {
                    if (loadVideoDetailsListener != null) {
                        AdResponseLoader.INSTANCE.loadAdResponse(episode, () ->
                                loadVideoDetailsListener.onSuccess(episode));
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.d(TAG, "load episode error. message: " + t.getMessage() + " url: " + call.request().url());
                if (loadVideoDetailsListener != null)
                    loadVideoDetailsListener.onError();
            }
        });
    }

    @Override
    public void previous() {
        super.previous();
        // After the base move, the SeriesInfo selection is shifted by one as well, so a later
        // setSeriesInfo with this info reselects from the shifted index.
        if (mSeriesInfo != null)
            mSeriesInfo.setSelectedEpisodePosition(mSeriesInfo.getSelectedEpisodePosition() - 1);
    }

    @Override
    public void next() {
        super.next();
        if (mSeriesInfo != null)
            mSeriesInfo.setSelectedEpisodePosition(mSeriesInfo.getSelectedEpisodePosition() + 1);
    }

    /**
     * The auth status is attached to the episode before onSuccess. A null body calls onError
     * instead. No ad response is loaded for these episodes.
     */
    private void loadIviEpisodeDetails(final Episode currentEpisode, final LoadVideoDetailsListener
            loadVideoDetailsListener) {
        // A new UserService is created for each call rather than kept in a field.
        ServiceGenerator.createService(UserService.class).iviAuth().enqueue(new Callback<IviAuthStatus>() {
            @Override
            public void onResponse(Call<IviAuthStatus> call, Response<IviAuthStatus> response) {
                if (response.body() == null) {
                    if (loadVideoDetailsListener != null)
                        loadVideoDetailsListener.onError();
                    return;
                }
                currentEpisode.setIviAuthStatus(response.body());

                if (loadVideoDetailsListener != null)
                    loadVideoDetailsListener.onSuccess(currentEpisode);
            }

            @Override
            public void onFailure(Call<IviAuthStatus> call, Throwable t) {
                Log.e(TAG, "IviAuthError", t);
                Log.d("VLCardPresenter", "Error while loading IVI details: " + t.getMessage());
                t.printStackTrace();

                if (loadVideoDetailsListener != null)
                    loadVideoDetailsListener.onError();
            }
        });

    }
}
