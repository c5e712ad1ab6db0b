/*
 * Adds football data to the generic player model: it loads the current match's highlights and a
 * list of parallel matches through a Retrofit service, and turns the highlights into the playable
 * item list. Each load records a status so that listeners registered later are replayed the last
 * outcome. Real-time events are posted to a Handler on the main looper, so they run one after
 * another on that thread, update the match they belong to and notify the match-status listeners.
 * The live flag switches position lookup to the base logic and enables time jumps, while
 * next/previous are blocked when the current item's content type is FootballLive.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.datalayer.websocket.service.football.listener.FootballMatchEventsListener;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.football.FootballMatchHighlights;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.entities.football.event.FootballEvent;
import ua.solletec.olltv.entities.football.event.FootballMatchLiveStatus;
import ua.solletec.olltv.entities.football.event.FootballMatchStatus;
import ua.solletec.olltv.entities.football.event.GoalInfo;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.CurrentHighlightPositionChangedEvent;

/**
 * A model for football content.
 */
public class FootballPlayerModel extends PlayerModel<FootballMatch> implements FootballMatchEventsListener {

    private static final String TAG = FootballPlayerModel.class.getName();

    /**
     * Bound to the context's main looper; all real-time event handling runs through it, in the
     * order the events were posted.
     */
    private final Handler mUiHandler;

    /**
     * The match given to the constructor, kept as it is even after the current video changes.
     */
    private FootballMatch mRootVideo;
    /**
     * Set from the content type at construction; setIsLive and setLive can change it later.
     */
    private boolean mIsLive;
    private DataListener<List<FootballMatch>> mParallelMatchesListener;
    /**
     * Both statuses stay NOT_LOADED until a response arrives, and a listener set while a status is
     * NOT_LOADED receives nothing from the setter.
     */
    private DataLoadStatus mParallelMatchesLoadStatus = DataLoadStatus.NOT_LOADED;
    private DataLoadStatus mBestMomentsLoadStatus = DataLoadStatus.NOT_LOADED;
    private FootballService mFootballService;
    private DataListener<List<FootballMatchHighlight>> mBestMomentsUpdateListener;
    /**
     * No duplicate check is made, so a listener added twice is notified twice per event.
     */
    private List<MatchStatusListener> mMatchStatusListeners = new ArrayList<>();

    public void setIsLive(boolean isLive) {
        this.mIsLive = isLive;
    }

    public FootballPlayerModel(FootballMatch rootItem, Context context, ContentType contentType) {
        super(rootItem, contentType);
        mFootballService = ServiceGenerator.createService(FootballService.class);
        // The context is used only to reach its main looper.
        mUiHandler = new Handler(context.getMainLooper());
        mIsLive = contentType == ContentType.FootballLive;
        mRootVideo = rootItem;
    }

    /**
     * In live mode the model reports itself initialized right away without waiting for either
     * request, and the later highlights response reports it again; otherwise initialization is
     * reported only once the highlights response arrives.
     */
    @Override
    public void init() {
        if (isLive()) {
            loadParallelMatches();
            loadHighlights();
            notifyModelInitialized();
        } else {
            loadHighlights();
        }
    }

    /**
     * Outside live mode the position is found by highlight id; if no item matches,
     * mCurrentPosition keeps its previous value.
     */
    @Override
    protected void findCurrentPosition() {
        if (isLive()) {
            super.findCurrentPosition();
            return;
        }

        for (int i = 0; i < mItems.size(); i++) {
            FootballMatch item = mItems.get(i);
            if (item.getHighlightId().equals(mCurrentVideo.getHighlightId())) {
                mCurrentPosition = i;
                return;
            }
        }
    }

    /**
     * Replays the last load result: if parallel matches already loaded, the new listener
     * immediately gets the filtered list, and after a failure it gets onError.
     */
    public void setParallelMatchesListener(DataListener<List<FootballMatch>> mParallelMatchesListener) {
        this.mParallelMatchesListener = mParallelMatchesListener;
        if (mParallelMatchesListener != null) {
            notifyListenerByCondition(mParallelMatchesListener, onlyLive(mParallelMatches), mParallelMatchesLoadStatus);
        }
    }

    /**
     * These start as empty lists, so reads before any load return empty data.
     */
    private List<FootballMatchHighlight> mHighlights = new ArrayList<>();
    private List<FootballMatch> mParallelMatches = new ArrayList<>();
    private DataListener<List<FootballMatchHighlight>> mHighlightsListener;

    public void setHighlightsListener(DataListener<List<FootballMatchHighlight>> highlightsListener) {
        this.mHighlightsListener = highlightsListener;
        if (highlightsListener != null) {
            notifyListenerByCondition(highlightsListener, mHighlights, mBestMomentsLoadStatus);
        }
    }

    /**
     * A response with a null body, which Retrofit gives for unsuccessful HTTP responses, leaves
     * the status NOT_LOADED and notifies nobody.
     */
    public void loadParallelMatches() {
        Call<FootballMatchesList> matches = mFootballService.getMatches();
        matches.enqueue(new Callback<FootballMatchesList>() {
            @Override
            public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
                FootballMatchesList matchesList = response.body();
                if (matchesList != null) {
                    // The unfiltered list is stored, and onlyLive is applied on each read, so
                    // filtering uses the current video at the moment of reading.
                    mParallelMatches = matchesList.getMatchesList();
                    mParallelMatchesLoadStatus = DataLoadStatus.LOAD_OK;
                    if (mParallelMatchesListener != null) {
                        mParallelMatchesListener.onDataLoaded(onlyLive(mParallelMatches));
                    }
                }
            }

            @Override
            public void onFailure(Call<FootballMatchesList> call, Throwable t) {
                Log.e(TAG, "football error. " + t.getMessage());
                mParallelMatchesLoadStatus = DataLoadStatus.LOAD_ERROR;
                if (mParallelMatchesListener != null) {
                    mParallelMatchesListener.onError();
                }
            }
        });
    }

    @Override
    public boolean hasNext() {
        // Uses the content type of the current item, not the live flag, so a live item in a
        // non-live model also blocks moving on.
        return getCurrentItemContentType() != ContentType.FootballLive && super.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return getCurrentItemContentType() != ContentType.FootballLive && super.hasPrevious();
    }

    /**
     * Requests highlights for the current video's id. On success the highlights are replaced, the
     * highlights listener is told, the item list is rebuilt from the current video and the
     * highlights, and initialization is reported. A null body returns before the status changes.
     */
    public void loadHighlights() {
        MediaEntity currentVideo = getCurrentVideo();
        Call<FootballMatchHighlights> highlights = mFootballService.getMatchHighlights(currentVideo.getId());
        highlights.enqueue(new Callback<FootballMatchHighlights>() {
            @Override
            public void onResponse(Call<FootballMatchHighlights> call, Response<FootballMatchHighlights> response) {
                FootballMatchHighlights highlights = response.body();
                if (highlights == null) {
                    return;
                }

                mHighlights = highlights.getEvents();
                mBestMomentsLoadStatus = DataLoadStatus.LOAD_OK;
                if (mHighlightsListener != null) {
                    mHighlightsListener.onDataLoaded(mHighlights);
                }
                // Items are rebuilt after the listener has received the new highlights, so the
                // listener runs before the playable list changes.
                setItems(EntitiesConverter.createFootballList(mCurrentVideo, mHighlights));
                notifyModelInitialized();
            }

            @Override
            public void onFailure(Call<FootballMatchHighlights> call, Throwable t) {
                mBestMomentsLoadStatus = DataLoadStatus.LOAD_ERROR;
                if (mHighlightsListener != null) {
                    mHighlightsListener.onError();
                }
            }
        });
    }

    public List<FootballMatch> getParallelMatches() {
        return onlyLive(mParallelMatches);
    }

    public List<FootballMatchHighlight> getHighlights() {
        return mHighlights;
    }

    /**
     * Returns null in live mode, or when no loaded highlight has the current video's highlight id;
     * the search is a linear scan.
     */
    public FootballMatchHighlight getCurrentHighlight() {
        if (mIsLive) {
            return null;
        }

        String currentHighlightId = getCurrentVideo().getHighlightId();
        for (FootballMatchHighlight highlight : mHighlights) {
            if (highlight.getId().equals(currentHighlightId)) {
                return highlight;
            }
        }
        return null;
    }

    /**
     * This listener is called only when a real-time highlight arrives, and it is not replayed on
     * registration the way the other listeners are.
     */
    public void setHighlightsUpdateListener(DataListener<List<FootballMatchHighlight>> updateListener) {
        this.mBestMomentsUpdateListener = updateListener;
    }

    /**
     * Maps the stored status to a callback: LOAD_OK delivers the data, LOAD_ERROR calls onError,
     * and NOT_LOADED does nothing.
     */
    private <T> void notifyListenerByCondition(DataListener<T> listener, T data, DataLoadStatus status) {
        if (status == DataLoadStatus.LOAD_OK) {
            listener.onDataLoaded(data);
        } else if (status == DataLoadStatus.LOAD_ERROR) {
            listener.onError();
        }
    }

    /**
     * Keeps matches whose translation is live and whose id differs from the current video's; e.g.
     * [A live, B finished, C live] with A current gives [C]. A new list is built on each call.
     */
    private List<FootballMatch> onlyLive(List<FootballMatch> data) {
        String currentId = getCurrentVideo().getId();

        List<FootballMatch> result = new ArrayList<>();
        for (FootballMatch match : data) {
            if (match.isTranslationLive() && !currentId.equals(match.getId())) {
                result.add(match);
            }
        }
        return result;
    }

    public void addMatchStatusListener(MatchStatusListener listener) {
        mMatchStatusListeners.add(listener);
    }

    public void removeMatchStatusListener(MatchStatusListener listener) {
        mMatchStatusListeners.remove(listener);
    }

    @Override
    public void onMessageReceived(String eventType) {
        Log.d(TAG, "onMessageReceived() called with: eventType = [" + eventType + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The highlight is added only if it is not already held and its match id equals the current
     * video's id. It is inserted at index 0, so the newest highlight comes first. Only the update
     * listener is told, and the playable item list is left as it is.
     */
    @Override
    public void onHighlightReceived(final FootballMatchHighlight event) {
        Log.d(TAG, "onHighlightReceived() called with: event = [" + event + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch currentVideo = getCurrentVideo();
                if (!mHighlights.contains(event) && event.getMatchId().equals(currentVideo.getId())) {
                    mHighlights.add(0, event);
                    if (mBestMomentsUpdateListener != null) {
                        mBestMomentsUpdateListener.onDataLoaded(mHighlights);
                    }
                }
            }
        });
    }

    /**
     * Finds the match (current or parallel) the event belongs to.
     *
     * @param event received football event
     * @return the matching match or null if none is known
     */
    private FootballMatch findMatchOfEvent(final FootballEvent event) {
        // The current match is checked first, so an event that fits both the current match and a
        // parallel match resolves to the current one.
        FootballMatch currentMatch = getCurrentVideo();
        if (event.belongsTo(currentMatch)) {
            return currentMatch;
        }

        // The search uses the unfiltered parallel list, so finished matches held there can still
        // receive events.
        for (FootballMatch match : mParallelMatches) {
            if (event.belongsTo(match)) {
                return match;
            }
        }

        Log.e(TAG, "received event for unknown match");
        return null;
    }

    @Override
    public void onMatchStatusChanged(FootballMatchStatus status) {
        Log.d(TAG, "onMatchStatusChanged() called with: status = [" + status + "]");
        //sequentially process events
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FootballMatch match = findMatchOfEvent(status);
                if (match == null) {
                    return;
                }

                // The match is updated before listeners run, so they see the new status.
                match.updateStatus(status);

                // Computed after the update so listeners can tell events for the playing match
                // from events for a parallel one.
                boolean isCurrent = getCurrentVideo().is(match);
                for (MatchStatusListener listener : mMatchStatusListeners) {
                    listener.onStatusChange(match, isCurrent);
                }
            }
        });
    }

    @Override
    public void onMatchLiveStatusChanged(FootballMatchLiveStatus liveStatus) {
        Log.d(TAG, "onMatchLiveStatusChanged() called with: liveStatus = [" + liveStatus + "]");
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resolves the match on the UI thread, so the lookup uses the parallel list as it
                // stands at that moment.
                FootballMatch match = findMatchOfEvent(liveStatus);
                if (match == null) {
                    return;
                }
                match.updateLiveStatus(liveStatus);

                boolean isCurrent = getCurrentVideo().is(match);
                for (MatchStatusListener listener : mMatchStatusListeners) {
                    listener.onLiveStatusChange(match, isCurrent);
                }
            }
        });
    }

    @Override
    public void onGoal(final GoalInfo goalInfo) {
        Log.d(TAG, "onGoal() called with: goalInfo = [" + goalInfo + "]");

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unknown matches are dropped after logging, and no listener hears about the goal.
                FootballMatch match = findMatchOfEvent(goalInfo);
                if (match == null) {
                    return;
                }

                // The score is updated first, so listeners receive a match that already includes
                // this goal along with the goal info itself.
                match.updateScore(goalInfo);

                boolean isCurrent = getCurrentVideo().is(match);
                for (MatchStatusListener listener : mMatchStatusListeners) {
                    listener.onGoal(match, goalInfo, isCurrent);
                }
            }
        });
    }

    /**
     * Starts getting current onAir/highlights updates
     */
    public void subscribeToRealTimeUpdates() {
        // Registers this model with the application-wide realtime service, which then calls the
        // event methods above until unSubscribeFromRealTimeUpdates removes it.
        OllTvApplication.getFootballRealtimeService().addRealTimeServiceListener(this);
    }

    /**
     * Stop getting current onAir/highlights updates
     */
    public void unSubscribeFromRealTimeUpdates() {
        OllTvApplication.getFootballRealtimeService().removeRealTimeServiceListener(this);
    }

    public void setLive(boolean live) {
        mIsLive = live;
    }

    public boolean isLive() {
        return mIsLive;
    }

    /**
     * Time jumps are offered only while the model is in live mode.
     */
    @Override
    public boolean timeJumpsAvailable() {
        return isLive();
    }

    public FootballMatch getRootVideo() {
        return mRootVideo;
    }

    @Override
    protected void doLoadDetails(final FootballMatch video, Callback<MediaEntityDetails> callback, final String category) {
        // A match with a live translation loads details by its live id; otherwise its highlight id
        // is used. The category argument is not used.
        String entityId = video.isTranslationLive() ? video.getLiveId() : video.getHighlightId();
        mDetailsService.getEntityDetails(entityId).enqueue(callback);
    }

    @Override
    public void setCurrentVideo(FootballMatch currentVideo) {
        // The position is posted as it stands after the base call, so subscribers to
        // CurrentHighlightPositionChangedEvent can follow the current item.
        super.setCurrentVideo(currentVideo);
        Log.d(TAG, "mCurrentPosition" + mCurrentPosition);
        BusWrapper.INSTANCE.post(new CurrentHighlightPositionChangedEvent(mCurrentPosition));
    }

    @Override
    protected void selectCurrentVideo() {
        // Posts the position again after the base selection so bus subscribers stay in step with
        // it.
        super.selectCurrentVideo();
        BusWrapper.INSTANCE.post(new CurrentHighlightPositionChangedEvent(mCurrentPosition));
    }


    /*inner structures*/

    public static abstract class GoalStatusListener implements MatchStatusListener {

        /**
         * Status changes are deliberately ignored here, so subclasses need only supply onGoal.
         */
        @Override
        public void onStatusChange(FootballMatch match, boolean isCurrent) {

        }

        @Override
        public void onLiveStatusChange(FootballMatch match, boolean isCurrent) {
            if (match.isTranslationFinished()) {

            }
        }

    }

    /**
     * Receives match updates from the real-time handlers; isCurrent is true when the match is the
     * current video.
     */
    public interface MatchStatusListener {

        void onStatusChange(FootballMatch match, boolean isCurrent);

        void onLiveStatusChange(FootballMatch match, boolean isCurrent);

        /**
         * Receives the match after its score was updated, together with the goal that caused the
         * update.
         */
        void onGoal(FootballMatch match, GoalInfo goalInfo, boolean isCurrent);

    }

}
