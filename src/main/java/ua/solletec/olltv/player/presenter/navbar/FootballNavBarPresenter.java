/*
 * Drives the football player's navigation bar. It shows or hides the highlights and
 * parallel-matches icons as the model reports data, fills the shared popup list with either
 * parallel matches or the current match's highlights, and switches playback when an item is
 * picked. Call order matters: onCreate wires the popup controller and the model and playback
 * listeners; onResume subscribes to real-time updates, sets the button listeners and joins the
 * event bus; onPause undoes those steps. A picked highlight has its details loaded and plays with
 * a completion listener attached; a picked parallel match has its details fetched and an ad
 * response loaded, then must pass parental access before it plays.
 */
package ua.solletec.olltv.player.presenter.navbar;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.adapter.MatchEventsAdapter;
import ua.solletec.olltv.player.adapter.ParallelMatchesAdapter;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent;
import ua.solletec.olltv.player.bus.events.HighlightClickEvent;
import ua.solletec.olltv.player.bus.events.ShowHideBackToTranslationEvent;
import ua.solletec.olltv.player.bus.events.SwitchParallelMatch;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.listener.playback.PlaybackCompleteListener;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.navbar.FootballNavBarView;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;

/**
 * Implements PopUpListener so the popup list is filled at the moment a football popup is shown,
 * and the Presenter lifecycle so listeners and bus registration follow the screen.
 */
public class FootballNavBarPresenter implements Presenter, PopUpListener {
    private final static String TAG = FootballNavBarPresenter.class.getName();

    private FootballNavBarView mFootballNavBarView;

    private PopUpController mPopUpController;

    private final IPlaybackController mPlaybackController;
    private final FootballPlayerModel mPlayerModel;

    /**
     * Set in onCreate and cleared in onDestroy; bindHighlights checks it for null and returns
     * early once the presenter is destroyed.
     */
    private Context mContext;

    /**
     * Used only when a parallel match is clicked, to fetch that match's details by its live id.
     */
    private DetailsService mDetailsService;

    /**
     * Created in onCreate, so playStream can only be used after onCreate has run.
     */
    private ParentalProtectManager mParentalProtectManager;

    /**
     * Tracks event-bus registration so a second onResume does not register again and an onPause
     * without a prior onResume does not unregister.
     */
    private boolean mBusRegistered;

    public FootballNavBarPresenter(FootballNavBarView footballNavBarView, IPlaybackController playbackController, FootballPlayerModel footballPlayerModel) {
        mFootballNavBarView = footballNavBarView;
        mPlaybackController = playbackController;
        mPlayerModel = footballPlayerModel;

        mDetailsService = ServiceGenerator.createService(DetailsService.class);
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ControllersManager controllersManager) {
        this.mContext = context;
        mParentalProtectManager = new ParentalProtectManager();

        // Every click, model and playback listener here reads mPopUpController, so onCreate must
        // run before any of them can fire.
        mPopUpController = controllersManager.getPopUpController();
        mPopUpController.addPopUpListener(this);

        mPlayerModel.setParallelMatchesListener(mParallelMatchesListener);
        mPlayerModel.setHighlightsListener(mHighlightsListener);
        // Besides toggling the icon as mHighlightsListener does, this update listener refills the
        // list when the highlights popup is already open, so the open list reflects new data.
        mPlayerModel.setHighlightsUpdateListener(new DataListener<List<FootballMatchHighlight>>() {
            @Override
            public void onDataLoaded(List<FootballMatchHighlight> data) {
                // An empty list hides the icon; any highlight shows it.
                mFootballNavBarView.displayHighlightsIcon(data.size() > 0);
                if (mPopUpController.getCurrentPopupType() == PopUpType.FootballHighlights) {
                    bindHighlights();
                }
            }

            @Override
            public void onError() {

            }
        });
        // Goal and status updates reach mMatchStatusListener from here until onDestroy removes it.
        mPlayerModel.addMatchStatusListener(mMatchStatusListener);

        mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
    }

    @Override
    public void onResume() {
        // Real-time match updates only flow while the screen is resumed; onPause unsubscribes.
        mPlayerModel.subscribeToRealTimeUpdates();

        mFootballNavBarView.setTimeButtonClickListener(mOnTimeClickListener);
        mFootballNavBarView.setFootballPlayerButtonClickListener(mOnFootballPlayerClickListener);

        if (!mBusRegistered) {
            Log.w(TAG, "mScheduleEventRunnable register");
            BusWrapper.INSTANCE.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    public void onPause() {
        mPlayerModel.unSubscribeFromRealTimeUpdates();
        // Clears the button listeners set in onResume, so the buttons do nothing while paused.
        mFootballNavBarView.removeListeners();
        if (mBusRegistered) {
            Log.w(TAG, "mScheduleEventRunnable unregister");
            BusWrapper.INSTANCE.unregister(this);
            mBusRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        mPopUpController.removePopUpListener(this);
        mPlayerModel.removeMatchStatusListener(mMatchStatusListener);
        // After this, bindHighlights returns early instead of building an adapter with no context.
        mContext = null;
    }

    @Override
    public void onPopUpDisplayed(PopUpType popUpType) {
        // Only the two football popup types fill the list here; any other type is ignored.
        switch (popUpType) {
            case FootballParallel:
                bindParallelMatches();
                break;
            case FootballHighlights:
                bindHighlights();
                break;
        }
    }

    @Override
    public void onPopUpHidden() {

    }

    /**
     * The match only plays if ParentalProtectManager grants access; no other outcome is handled in
     * this class. On access, the highlights icon is hidden and the highlights reload, so
     * mHighlightsListener turns it back on only if the new match has highlights.
     */
    private void playStream(final FootballMatch footballMatch) {
        mParentalProtectManager.getAccessTo(footballMatch, mContext, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {

                mPlayerModel.setCurrentVideo(footballMatch);
                mFootballNavBarView.displayHighlightsIcon(false);
                mPlayerModel.loadHighlights();
                // Reads the video back from the model, which was set just above, so the controller
                // plays the model's current video.
                mPlaybackController.switchTo(mPlayerModel.getCurrentVideo(), false);
            }
        });
    }

    /**
     * Builds a fresh adapter on every call, so calling it again also serves as a refresh after
     * goals, status changes or live-status changes.
     */
    private void bindParallelMatches() {
        ListView footballPopupList = (ListView) mPopUpController.findPopupViewById(R.id.football_popup_list);
        ParallelMatchesAdapter parallelMatchesAdapter = new ParallelMatchesAdapter(mContext);
        footballPopupList.setAdapter(parallelMatchesAdapter);
        parallelMatchesAdapter.addAll(mPlayerModel.getParallelMatches());

        footballPopupList.setOnItemClickListener(mParallelMatchesItemClickListener);
    }

    /**
     * Returns without change if the popup list view is not found or the context has been cleared
     * by onDestroy.
     */
    private void bindHighlights() {
        ListView footballMatchEventsList = (ListView) mPopUpController.findPopupViewById(R.id.football_popup_list);
        if (footballMatchEventsList == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // The adapter gets the current highlight along with the list, so it can mark the one now
        // playing.
        final MatchEventsAdapter eventsAdapter = new MatchEventsAdapter(mContext, mPlayerModel.getCurrentHighlight());
        footballMatchEventsList.setAdapter(eventsAdapter);
        eventsAdapter.addAll(mPlayerModel.getHighlights());

        footballMatchEventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final FootballMatchHighlight tuneTo = (FootballMatchHighlight) parent.getItemAtPosition(position);
                final SubscriptionManager subscriptionManager = new SubscriptionManager();

                // The check uses the root video's subscription, not the clicked highlight's; when
                // the feature flag marks highlights as free, the subscription check is skipped
                // entirely.
                if (AppFactory.getFeatureManager().footballHighlightsAreFree()
                        || subscriptionManager.passSubscriptionCheck(mContext, mPlayerModel.getRootVideo())) {
                    // Set before playback so mHighlightCompleteListener sees recorded content when
                    // the highlight ends.
                    mPlayerModel.setCurrentItemContentType(ContentType.FootballRecorded);
                    FootballNavBarPresenter.this.playHighlight(tuneTo);
                }

            }
        });

        // Scrolls the list to the highlight now playing. Ids are compared with equals; if none
        // matches, the index stays 0 and the list is shown from the top. With highlights a, b, c
        // and current b, selection is 1.
        FootballMatchHighlight selectedHighlight = mPlayerModel.getCurrentHighlight();
        List<FootballMatchHighlight> matchEvents = mPlayerModel.getHighlights();
        if (selectedHighlight == null || matchEvents == null) {
            return;
        }
        int selectedIndex = 0;
        for (int i = 0; i < matchEvents.size(); i++) {
            if (matchEvents.get(i).getId().equals(selectedHighlight.getId())) {
                selectedIndex = i;
                break;
            }
        }
        footballMatchEventsList.setSelection(selectedIndex);
    }

    /**
     * The highlight is turned into a match derived from the current video, and its details are
     * loaded before anything changes. On error only a log line is written; playback and the popup
     * stay as they were.
     */
    private void playHighlight(final FootballMatchHighlight highlight) {
        final FootballMatch highlightMatch = EntitiesConverter.highlightAsMatch(mPlayerModel.getCurrentVideo(), highlight);
        mPlayerModel.loadVideoDetails(highlightMatch, new LoadVideoDetailsListener() {
            @Override
            public void onSuccess(MediaEntity mediaItem) {
                mPlayerModel.setLive(false);
                mPlayerModel.setCurrentVideo(highlightMatch);
                // Installed before switchTo, so the end of this highlight is handled by
                // mHighlightCompleteListener.
                mPlaybackController.setPlaybackCompleteListener(mHighlightCompleteListener);
                mPlaybackController.switchTo(mediaItem, false);
                mPopUpController.hidePopup();
                // The true flag asks listeners to show the way back to the broadcast; a
                // parallel-match switch posts false.
                BusWrapper.INSTANCE.post(new ShowHideBackToTranslationEvent(true));
            }

            @Override
            public void onError() {
                Log.e(TAG, "failed to load highlight details!");
            }
        });
    }

    @Override
    public void onOrientationChange(boolean isRootVisible, boolean firstUpdate) {
        // When the root is visible, icons are turned on only for non-empty lists and are not
        // turned off here; when it is hidden, both icons are turned off.
        mFootballNavBarView.setRootVisible(isRootVisible);
        if (isRootVisible) {
            if (mPlayerModel != null) {
                List<FootballMatchHighlight> matchEvents = mPlayerModel.getHighlights();
                if (matchEvents != null && matchEvents.size() > 0) {
                    mFootballNavBarView.displayHighlightsIcon(true);
                }
                List<FootballMatch> parallelMatches = mPlayerModel.getParallelMatches();
                if (parallelMatches != null && parallelMatches.size() > 0) {
                    mFootballNavBarView.displayParallelMatchesIcon(true);
                }
            }
        } else {
            mFootballNavBarView.displayHighlightsIcon(false);
            mFootballNavBarView.displayParallelMatchesIcon(false);
        }
    }

    @Subscribe
    public void onHighlightClick(HighlightClickEvent event) {
        final String highlightId = event.getHighlightId();
        // Null or empty ids are ignored, and so are ids not found among the loaded highlights;
        // only a match hides the logo and starts playback.
        if (highlightId != null && !highlightId.isEmpty()) {
            FootballMatchHighlight highlightById = getHighlightById(highlightId);
            if(highlightById !=null){
                BusWrapper.INSTANCE.post(new HideFootballLogoEvent());
                playHighlight(highlightById);
            }
        }
    }

    /**
     * Linear search by id over the model's highlight list; returns the first equal id, or null if
     * none matches.
     */
    protected FootballMatchHighlight getHighlightById(String id) {
        for (FootballMatchHighlight highlight : mPlayerModel.getHighlights()) {
            if (highlight.getId().equals(id)) {
                return highlight;
            }
        }
        return null;
    }

    /**
     * The time button opens the parallel-matches popup; the player button below opens the
     * highlights popup. Both pass the clicked view and popup type to the popup controller.
     */
    private final View.OnClickListener mOnTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopUpController.onPopupButtonClick(v, PopUpType.FootballParallel);
        }
    };

    private final View.OnClickListener mOnFootballPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopUpController.onPopupButtonClick(v, PopUpType.FootballHighlights);
        }
    };

    private AdapterView.OnItemClickListener mParallelMatchesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from ParallelMatchesAdapter, which bindParallelMatches fills with
            // FootballMatch objects, so the cast holds for this list.
            final FootballMatch tuneTo = (FootballMatch) parent.getAdapter().getItem(position);
            SubscriptionManager subscriptionManager = new SubscriptionManager();

            // Failing the subscription check ends the click with no request and the popup left
            // open.
            if (!subscriptionManager.passSubscriptionCheck(mContext, tuneTo)) {
                return;
            }

            final Callback<MediaEntityDetails> callback = new Callback<MediaEntityDetails>() {
                @Override
                public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                    // A response without a body, such as an error status, ends here silently and
                    // nothing switches.
                    if (response.body() == null) return;
                    mPlayerModel.setLive(true);
                    // Server details are merged into the list item before it is played, so the
                    // match passed on carries them.
                    tuneTo.mergeDetails(response.body());
                    final FootballMatch match = tuneTo;
                    // Playback waits for the ad response. The content type and both bus events
                    // follow right after playStream is called, not inside its parental access
                    // callback.
                    AdResponseLoader.INSTANCE.loadAdResponse(match, () -> {
                        playStream(match);
                        mPlayerModel.setCurrentItemContentType(ContentType.FootballLive);
                        BusWrapper.INSTANCE.post(new SwitchParallelMatch(match));
                        BusWrapper.INSTANCE.post(new ShowHideBackToTranslationEvent(false));
                    });

                }

                @Override
                public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                    Log.e(TAG, "can't load parallel football match details for switch to it");
                }
            };

            String liveId = tuneTo.getLiveId();
            // The request is asynchronous, so the popup below is hidden at once, before details
            // arrive.
            mDetailsService.getEntityDetails(liveId).enqueue(callback);

            mPopUpController.hidePopup();
        }
    };

    /**
     * Handles the end of a highlight started by playHighlight.
     */
    private PlaybackCompleteListener mHighlightCompleteListener = new PlaybackCompleteListener() {
        @Override
        public boolean handlePlaybackCompleted() {
            // Live content, and highlights of a live match, return to the root video as live.
            // Otherwise the current video, as it stands now, is switched to again.
            if (mPlayerModel.getCurrentItemContentType() == ContentType.FootballLive
                    || mPlayerModel.getRootVideo().isTranslationLive()) {
                mPlayerModel.setCurrentItemContentType(ContentType.FootballLive);
                mPlayerModel.setLive(true);
                mPlayerModel.setCurrentVideo(mPlayerModel.getRootVideo());
            }

            // Removed before switching so the completion of the next item does not run this
            // handler again; it fires once per highlight played.
            mPlaybackController.removePlaybackCompleteListener();
            mPlaybackController.switchTo(mPlayerModel.getCurrentVideo(), false);
            return false;
        }
    };

    /**
     * Updates marked silent are ignored. Goals and status changes refill the list only while the
     * parallel-matches popup is open.
     */
    private FootballPlayerModel.MatchStatusListener mMatchStatusListener = new FootballPlayerModel.MatchStatusListener() {
        @Override
        public void onGoal(FootballMatch footballMatch, GoalInfo goalInfo, boolean silent) {
            if (!silent && mPopUpController.currentPopupTypeIs(PopUpType.FootballParallel)) {
                bindParallelMatches();
            }
        }

        @Override
        public void onStatusChange(FootballMatch mediaEntity, boolean silent) {
            if (!silent && mPopUpController.currentPopupTypeIs(PopUpType.FootballParallel)) {
                bindParallelMatches();
            }
        }

        @Override
        public void onLiveStatusChange(FootballMatch mediaEntity, boolean silent) {
            if (!silent) {
                // Computed once when the event arrives; the runnable below uses this captured
                // value rather than rereading the model.
                final boolean hasParallelMatches = mPlayerModel.getParallelMatches().size() > 0;
                // The runnable goes to the view with the icon state. When it runs with a popup
                // open, the highlights popup is reopened; otherwise the parallel list is refilled
                // if matches remain, or the popup is hidden when nothing is left to list.
                mFootballNavBarView.displayParallelMatchesIcon(hasParallelMatches, new Runnable() {
                    @Override
                    public void run() {
                        if (mPopUpController.isPopupDisplayed()) {
                            if (mPopUpController.getCurrentPopupType() == PopUpType.FootballHighlights) {
                                mPopUpController.reopen();
                            } else {
                                if (hasParallelMatches) {
                                    bindParallelMatches();
                                } else {
                                    mPopUpController.hidePopup();
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Only toggles the highlights icon; an empty list hides it.
     */
    private DataListener<List<FootballMatchHighlight>> mHighlightsListener = new DataListener<List<FootballMatchHighlight>>() {
        @Override
        public void onDataLoaded(List<FootballMatchHighlight> footballMatchHighlights) {
            mFootballNavBarView.displayHighlightsIcon(footballMatchHighlights.size() > 0);
        }

        @Override
        public void onError() {
            Log.w(TAG, "highlights loading error");
        }
    };

    /**
     * Only toggles the parallel-matches icon; an empty list hides it.
     */
    private DataListener<List<FootballMatch>> mParallelMatchesListener = new DataListener<List<FootballMatch>>() {
        @Override
        public void onDataLoaded(List<FootballMatch> footballMatches) {
            mFootballNavBarView.displayParallelMatchesIcon(footballMatches.size() > 0);
        }

        @Override
        public void onError() {
            Log.w(TAG, "parallel matches loading error");
        }
    };

    /**
     * After each playback change the open highlights list is rebuilt, so the marked and selected
     * highlight follow what now plays.
     */
    private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            if (mPopUpController.getCurrentPopupType() == PopUpType.FootballHighlights) {
                bindHighlights();
            }
        }
    };

    /**
     * Copies the subscription and its paid flag from the given match onto the current video, every
     * loaded item and every parallel match; highlights receive only the subscription. Null or
     * empty lists are skipped, but the current video must be set.
     */
    public void updateModelSubscription(FootballMatch model) {
        mPlayerModel.getCurrentVideo().setSubscriptionPaid(model.isSubscriptionPaid());
        mPlayerModel.getCurrentVideo().setSubscription(model.getSubscription());

        List<FootballMatch> items = mPlayerModel.getItems();
        if (items != null && !items.isEmpty()) {

            for (FootballMatch footballMatch : items) {
                footballMatch.setSubscription(model.getSubscription());
                footballMatch.setSubscriptionPaid(model.isSubscriptionPaid());
            }
        }

        List<FootballMatchHighlight> highlights = mPlayerModel.getHighlights();
        if (highlights != null && !highlights.isEmpty()) {
            for (FootballMatchHighlight highlight : highlights) {
                highlight.setSubscription(model.getSubscription());
            }
        }

        List<FootballMatch> parallelMatches = mPlayerModel.getParallelMatches();
        if (parallelMatches != null && !parallelMatches.isEmpty()) {
            for (FootballMatch footballMatch : parallelMatches) {
                footballMatch.setSubscription(model.getSubscription());
                footballMatch.setSubscriptionPaid(model.isSubscriptionPaid());
            }
        }
    }
}
