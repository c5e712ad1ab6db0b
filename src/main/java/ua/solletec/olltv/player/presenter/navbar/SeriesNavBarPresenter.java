/*
 * Drives the series pop-up in the player's navigation bar. It gets the series info, fills the
 * season and episode lists when that pop-up opens, and starts playback of a picked episode.
 * onCreate must run first: it stores the context, registers as a pop-up listener, and either
 * reuses series info cached in the model or requests it, raising mEpisodesLoaded when the request
 * ends. Binding the lists on pop-up display waits on that flag through one stored load listener.
 * An episode click checks the subscription, loads details, may show an intro stub, then a
 * background task chooses between a resume dialog and playing from the start.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.SeriesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.adapter.EpisodesListAdapter;
import ua.solletec.olltv.player.adapter.SeasonsListAdapter;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.navbar.SeriesNavBarView;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.ui.common.view.dialog.MessageDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp.IntroStubListener;
import ua.solletec.olltv.utils.PlayerUtils;
import ua.solletec.olltv.utils.StringUtils;

public class SeriesNavBarPresenter implements Presenter, PopUpListener {

    private static final String TAG = SeriesNavBarPresenter.class.getCanonicalName();

    private EpisodesListAdapter mEpisodesListAdapter;
    private SeasonsListAdapter mSeasonsListAdapter;
    /**
     * Stays null until info comes from the model or a non-empty response; bindPopupLists returns
     * early while it is null.
     */
    private SeriesInfo mSeriesInfo;

    private SeriesService mSeriesService;

    private Context mContext;
    private SeriesNavBarView mSeriesNavBarView;
    private final IPlaybackController mPlaybackController;
    private PopUpController mPopUpController;

    /**
     * Latest started loader; each new episode click cancels it before starting another.
     */
    private EpisodeAsyncLoader mEpisodeLoader;

    private SeriesModel mPlayerModel;

    /**
     * Set when the series request ends, on success or failure, so a load listener registered
     * afterwards runs immediately.
     */
    private boolean mEpisodesLoaded;
    /**
     * Only one listener is kept; each display of the series pop-up replaces the previous one.
     */
    private EpisodesLoadListener mEpisodesLoadListener;

    private IntroStubListener mIntroStubListener;

    /**
     * Changes the selected season in the shared SeriesInfo, redraws the season list to show it,
     * and swaps the episode list contents for that season's episodes.
     */
    private final AdapterView.OnItemClickListener mSeasonsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            mSeriesInfo.setSelectedSeasonPosition(position);
            mSeasonsListAdapter.notifyDataSetChanged();
            mEpisodesListAdapter.clear();
            mEpisodesListAdapter.addAll(mSeriesInfo.getEpisodesOfSelectedSeason());
        }
    };
    private final AdapterView.OnItemClickListener mEpisodesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // Read from the adapter rather than SeriesInfo because the list holds either the
            // selected season's episodes or the flat episode list.
            final Episode clickedEpisode = (Episode) parent.getItemAtPosition(position);
            // A failed subscription check ignores the click and leaves the selection unchanged.
            if (!new SubscriptionManager().passSubscriptionCheck(mContext, clickedEpisode))
                return;

            // Stored before details load, so the selection moves even when loading later fails.
            mSeriesInfo.setSelectedEpisodePosition(position);

            mPlaybackController.showLoader();
            // The model follows the season picked in the pop-up before the clicked episode becomes
            // its current video.
            mPlayerModel.switchToSelectedSeason();
            mPlayerModel.setCurrentVideo(clickedEpisode);

            // The loader shown above is hidden here only on error; the success path does not hide
            // it.
            mPlayerModel.loadCurrentVideoDetails(new LoadVideoDetailsListener() {
                @Override
                public void onSuccess(MediaEntity entity) {
                    Log.d(TAG, "load episode success. response: " + clickedEpisode.getMediaUrl());
                    // With an intro stub listener set, playback waits for the stub to run the
                    // given runnable.
                    if (mIntroStubListener != null) {
                        mIntroStubListener.showIntroPlayerStub(new Runnable() {
                            @Override
                            public void run() {
                                playEpisodeOrShowPopup();
                            }
                        });
                    } else {
                        playEpisodeOrShowPopup();
                    }

                }

                @Override
                public void onError() {
                    Log.d(TAG, "load episode error");
                    mPlaybackController.hideLoader();
                }
            });
        }
    };

    public SeriesNavBarPresenter(SeriesNavBarView seriesNavBarView, IPlaybackController controller, SeriesModel seriesModel) {
        mSeriesNavBarView = seriesNavBarView;
        mPlaybackController = controller;
        mPlayerModel = seriesModel;
        mSeriesService = ServiceGenerator.createService(SeriesService.class);
        mEpisodesLoaded = false;
    }

    /**
     * The flag is raised before the callback so listeners registered later still run at once.
     */
    private void notifyEpisodesLoaded() {
        mEpisodesLoaded = true;
        if (mEpisodesLoadListener != null) {
            mEpisodesLoadListener.onEpisodesLoaded();
        }
    }

    @Override
    public void onCreate(Context context, Bundle bundle, ControllersManager controllersManager) {
        mContext = context;
        mPopUpController = controllersManager.getPopUpController();
        mPopUpController.addPopUpListener(this);
        mSeriesNavBarView.setSeriesListClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUpController.onPopupButtonClick(v, PopUpType.TvSeries);
            }
        });
        // Cached info avoids a network request and raises the flag synchronously, so a later
        // pop-up binds without waiting.
        if (mPlayerModel.seriesInfoLoaded()) {
            mSeriesInfo = mPlayerModel.getSeriesInfo();
            notifyEpisodesLoaded();
        } else {
            String videoId = mPlayerModel.getCurrentVideo().getId();
            mSeriesService.getSeriesInfo(videoId).enqueue(new Callback<SeriesInfo>() {
                @Override
                public void onResponse(Call<SeriesInfo> call, Response<SeriesInfo> response) {
                    // An empty body returns without raising the flag, so list binding stays
                    // pending.
                    if (response.body() == null) return;

                    mSeriesInfo = response.body();
                    mPlayerModel.setSeriesInfo(mSeriesInfo);
                    notifyEpisodesLoaded();
                }

                @Override
                public void onFailure(Call<SeriesInfo> call, Throwable t) {
                    Log.d(TAG, "load episodes list error. message: " + t.getMessage());
                    // Raising the flag on failure lets a waiting binding run; it then stops
                    // because mSeriesInfo is still null.
                    notifyEpisodesLoaded();
                }
            });
        }
    }

    public void setIntroStubListener(IntroStubListener introStubListener) {
        mIntroStubListener = introStubListener;
    }

    /**
     * Looks up both lists in the pop-up each time it is shown. Click listeners are attached at
     * once, but the list contents are filled only after series info has loaded.
     */
    private void bindSeriesPopUp(final Context context) {
        final ListView seasonsListView = (ListView) mPopUpController.findPopupViewById(R.id.seasons_list);
        final ListView episodesListView = (ListView) mPopUpController.findPopupViewById(R.id.episodes_list);

        seasonsListView.setOnItemClickListener(mSeasonsItemClickListener);
        episodesListView.setOnItemClickListener(mEpisodesItemClickListener);

        onEpisodesLoaded(new EpisodesLoadListener() {
            @Override
            public void onEpisodesLoaded() {
                bindPopupLists(context, seasonsListView, episodesListView);
            }
        });
    }

    private void bindPopupLists(Context context, final ListView seasonsListView, final ListView episodesListView) {
        // series info is missing when its request failed
        if (mSeriesInfo == null) {
            return;
        }
        // A fresh adapter on every display keeps repeated openings from appending duplicate rows.
        mEpisodesListAdapter = new EpisodesListAdapter(context, mSeriesInfo.hasSeasons(), mPlayerModel);
        episodesListView.setAdapter(mEpisodesListAdapter);

        // Index of the playing episode within the shown list, 0 when it is not there.
        final int shouldSelectedEpisodePosition;
        final String currentEpisodeId = mPlayerModel.getCurrentVideo().getId();
        if (mSeriesInfo.hasSeasons()) {
            seasonsListView.setVisibility(View.VISIBLE);
            episodesListView.setVisibility(View.VISIBLE);
            mSeasonsListAdapter = new SeasonsListAdapter(context, mSeriesInfo);
            seasonsListView.setAdapter(mSeasonsListAdapter);
            mEpisodesListAdapter.addAll(mSeriesInfo.getEpisodesOfSelectedSeason());
            // Searches only the selected season, so an episode from another season yields position
            // 0.
            shouldSelectedEpisodePosition = getCurrentEpisodePosition(mSeriesInfo.getEpisodesOfSelectedSeason(), currentEpisodeId);
        } else {
            seasonsListView.setVisibility(View.GONE);
            episodesListView.setVisibility(View.VISIBLE);
            mEpisodesListAdapter.addAll(mSeriesInfo.getEpisodesList());
            shouldSelectedEpisodePosition = getCurrentEpisodePosition(mSeriesInfo.getEpisodesList(), currentEpisodeId);
        }
        // INVISIBLE keeps the list in layout so the posted runnable, which runs after layout, gets
        // valid visible positions before scrolling and showing it.
        episodesListView.setVisibility(View.INVISIBLE);
        episodesListView.post(new Runnable() {
            @Override
            public void run() {
                // Centres the playing episode: with positions 3 to 9 visible, the count is 6 and
                // the offset 3, so episode 10 gives setSelection(7).
                int visibleItemCount = episodesListView.getLastVisiblePosition() - episodesListView.getFirstVisiblePosition();
                int offset = visibleItemCount / 2;
                episodesListView.setSelection(shouldSelectedEpisodePosition - offset);
                episodesListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Linear scan that returns the first id match, or 0 for no match or an empty list.
     */
    private int getCurrentEpisodePosition(List<Episode> episodes, String currentEpisodeId) {
        int currentEpisodePosition = 0;
        for (int i = 0; i < episodes.size(); i++) {
            Episode episode = episodes.get(i);
            if (episode.getId().equals(currentEpisodeId)) {
                currentEpisodePosition = i;
                break;
            }
        }
        return currentEpisodePosition;
    }

    /**
     * cancel(true) marks the old task, and its isCancelled checks keep it from posting UI work.
     */
    private void playEpisodeOrShowPopup() {
        if (mEpisodeLoader != null) {
            mEpisodeLoader.cancel(true);
        }
        mEpisodeLoader = new EpisodeAsyncLoader();
        mEpisodeLoader.execute();
    }

    private void showContinueDialog(final Episode clickedEpisode){
        // The left button resumes from the saved seek time; the right one restarts from the
        // beginning.
        final MessageDialog actionDialog = new MessageDialog(mContext, R.string.unfinished_video, R.string.finish_watch, R.string.watch_from_beginning);
        actionDialog.setDialogActions(new MessageDialog.DialogActions() {
            @Override
            public void leftButtonAction() {
                mPlaybackController.setRestarted(false);
                // Seek time is a seconds string scaled to milliseconds, for example "95" becomes
                // 95000.
                mPlaybackController.setLastPlaybackPosition(Integer.parseInt(clickedEpisode.getSeekTime()) * 1000);
                // Passes true here, while playEpisode passes false and sets no position.
                mPlaybackController.switchTo(mPlayerModel.getCurrentVideo(), true);
                actionDialog.cancel();
            }

            @Override
            public void rightButtonAction() {
                playEpisode();
                actionDialog.cancel();
            }
        });
        // Dismissing only closes the dialog and starts no playback.
        actionDialog.setCancelAction(new MessageDialog.CancelAction() {
            @Override
            public void cancelAction() {
                actionDialog.cancel();
            }
        });
        actionDialog.show();
    }

    private void playEpisode(){
        mPlaybackController.setRestarted(false);
        mPlaybackController.switchTo(mPlayerModel.getCurrentVideo(), false);
    }
    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        // A loader task checks for a null context before posting, so after this it posts nothing.
        mContext = null;
        mPopUpController.removePopUpListener(this);
    }

    @Override
    public void onPopUpDisplayed(PopUpType popUpType) {
        // Only the TvSeries pop-up binds the series lists; other pop-up types are ignored here.
        if (popUpType == PopUpType.TvSeries) {
            bindSeriesPopUp(mContext);
        }
    }

    @Override
    public void onPopUpHidden() {
        // Any pop-up hiding resets the nav bar's pop-up buttons.
        mSeriesNavBarView.deactivatePopupButtons();
    }

    /**
     * Runs the listener now if loading has finished; otherwise notifyEpisodesLoaded calls it
     * later.
     */
    private void onEpisodesLoaded(EpisodesLoadListener listener) {
        mEpisodesLoadListener = listener;
        if (mEpisodesLoaded) {
            listener.onEpisodesLoaded();
        }
    }

    /**
     * Copies subscription and purchase data from the given episode onto the current video and
     * every episode, in both the flat list and each season. It then refreshes mSeriesInfo from the
     * model, which must already hold series info.
     */
    public void updateModelSubscription(Episode tmp) {
        mPlayerModel.getCurrentVideo().setSubscription(tmp.getSubscription());
        mPlayerModel.getCurrentVideo().copyPurchaseInfo(tmp);
        if (mPlayerModel.getSeriesInfo().getEpisodesList() != null){
            for (Episode episode : mPlayerModel.getSeriesInfo().getEpisodesList()) {
                episode.setSubscription(tmp.getSubscription());

                episode.copyPurchaseInfo(tmp);
            }
        }
        if (mPlayerModel.getSeriesInfo().getSeasons() != null) {
            for (Season season : mPlayerModel.getSeriesInfo().getSeasons()) {
                if (season.getEpisodes() != null) {
                    for (Episode episode : season.getEpisodes()) {
                        episode.setSubscription(tmp.getSubscription());
                        episode.copyPurchaseInfo(tmp);
                    }
                }
            }
        }
        mSeriesInfo = mPlayerModel.getSeriesInfo();
    }


    @Override
    public void onOrientationChange(boolean isLockScreenVisible, boolean isLockScreenHidden) {
        // Root visibility follows the lock screen visibility flag.
        mSeriesNavBarView.setRootVisible(isLockScreenVisible);
    }

    /**
     * Listener that is fired once the series info request has finished
     */
    private interface EpisodesLoadListener {
        void onEpisodesLoaded();
    }

    /**
     * Runs the resume-or-start decision on a background thread and posts UI work through
     * runOnUiThread. This needs the stored context to be an Activity.
     */
    private class EpisodeAsyncLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // The resume dialog appears only for a non-empty, nonzero seek time whose milliseconds
            // fall before the duration minus LAST_SECONDS. For example, "120" gives 120000,
            // compared against that bound; otherwise the episode plays from the start.
            if (!StringUtils.nullOrEmpty(mPlayerModel.getCurrentVideo().getSeekTime())
                    && Integer.parseInt(mPlayerModel.getCurrentVideo().getSeekTime()) != 0
                    && Integer.parseInt(mPlayerModel.getCurrentVideo().getSeekTime()) * 1000 < PlayerUtils.getVideoDuration(mPlayerModel.getCurrentVideo()) - BasePlayerFragment.LAST_SECONDS){

                // Checked again just before posting, since cancellation or onDestroy may have
                // happened meanwhile.
                if (isCancelled() || mContext == null) return null;
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches close the pop-up before the dialog or playback starts.
                        mPopUpController.hidePopup();
                        showContinueDialog(mPlayerModel.getCurrentVideo());
                    }
                });

            }else{
                if (isCancelled() || mContext == null) return null;
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPopUpController.hidePopup();
                        playEpisode();
                    }
                });
            }

            return null;
        }
    }
}
