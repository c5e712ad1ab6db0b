/*
 * Holds the playlist state for a player screen: an ordered item list with a current position and
 * current video, a watch history kept oldest first, and listener lists for init and item changes.
 * setItems, setCurrentVideo and the navigation methods move mCurrentPosition and mCurrentVideo
 * together, and setCurrentVideo finds the position by id. Details for a video are fetched
 * asynchronously through DetailsService, merged into the entity and passed through
 * AdResponseLoader before the listener hears of success. Subclasses can override hooks such as
 * doLoadDetails, getEntityForFavourite, hasNext and init to change where data comes from and how
 * navigation behaves.
 */
package ua.solletec.olltv.player.model;

import android.util.Log;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.valvonex.sdk.player.IviPlayerLocalization;
import ru.valvonex.sdk.player.IviPlayerTimedText;

import ua.solletec.olltv.datalayer.AdResponseLoader;
import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.model.HistoryChangeCallback;
import ua.solletec.olltv.player.listener.model.ModelInitListener;
import ua.solletec.olltv.player.listener.model.ModelItemsChangeListener;
import ua.solletec.olltv.player.listener.model.ModelTitleChangeListener;

public abstract class PlayerModel<T extends MediaEntity> {

    private static final String TAG = PlayerModel.class.getName();
    /**
     * Derived from the hash of this class's fully qualified name, so it keeps the same value
     * between runs of the same build.
     */
    public static final int SAVED_MODEL = TAG.hashCode();
    public static final int SAVED_CAST_MODEL = -1749233919;
    protected ModelTitleChangeListener mModelTitleChangeListener;
    private ContentType mContentType;

    /**
     * Index into mItems of the current video; starts at 0 and is moved by the navigation methods
     * and by findCurrentPosition.
     */
    protected int mCurrentPosition;

    protected T mCurrentVideo;

    protected List<T> mItems;

    /**
     * Kept oldest first, and addVideoToHistory stops a video from appearing twice; getWatchHistory
     * presents it newest first.
     */
    protected List<T> mWatchHistory;

    protected HistoryChangeCallback mHistoryChangeCallback;

    protected List<ModelInitListener> mModelInitListeners;

    private List<ModelItemsChangeListener> mModelItemsChangeListeners;

    protected DetailsService mDetailsService;

    /**
     * Set on each loadVideoDetails call and read back in that call's response callback.
     */
    private String mLastLoadingId;

    /**
     * Becomes true in notifyModelInitialized and is set false only in the constructor; an init
     * error leaves it false.
     */
    private boolean mModelIsInitialized;

    private IviPlayerLocalization[] iviLocalizations;

    private IviPlayerLocalization currentIviLocalizations;

    private IviPlayerTimedText[] iviTimedTexts;

    public void setCurrentVideoDuration(int duration) {
        mCurrentVideoDuration = duration;
    }

    public int getCurrentVideoDuration() {
        return mCurrentVideoDuration;
    }

    private int mCurrentVideoDuration;

    public void setIviLocalizations(IviPlayerLocalization[] iviLocalizations) {
        this.iviLocalizations = iviLocalizations;
    }

    public IviPlayerLocalization[] getIviLocalizations() {
        return iviLocalizations;
    }

    public void setCurrentIviLocalizations(IviPlayerLocalization currentIviLocalizations) {
        this.currentIviLocalizations = currentIviLocalizations;
    }

    public IviPlayerLocalization getCurrentIviLocalizations() {
        return currentIviLocalizations;
    }

    public void setIviTimedTexts(IviPlayerTimedText[] iviTimedTexts) {
        this.iviTimedTexts = iviTimedTexts;
    }

    public IviPlayerTimedText[] getIviTimedTexts() {
        return iviTimedTexts;
    }

    public void setCurrentTimedText(IviPlayerTimedText currentTimedText) {
        this.currentTimedText = currentTimedText;
    }

    public IviPlayerTimedText getCurrentTimedText() {
        return currentTimedText;
    }

    private IviPlayerTimedText currentTimedText;

    /**
     * Lists start empty rather than null, and position 0 is not matched against videoToPlay until
     * setItems runs findCurrentPosition.
     */
    public PlayerModel(T videoToPlay, ContentType contentType) {
        mContentType = contentType;
        mCurrentPosition = 0;
        mItems = new ArrayList<>();
        mWatchHistory = new ArrayList<>();
        mCurrentVideo = videoToPlay;
        mModelInitListeners = new ArrayList<>();
        mModelItemsChangeListeners = new ArrayList<>();

        mDetailsService = ServiceGenerator.createService(DetailsService.class);

        mModelIsInitialized = false;
    }

    /**
     * @return the entity used for favourites; the current video by default, subclasses may return another one
     */
    public MediaEntity getEntityForFavourite() {
        return mCurrentVideo;
    }

    /**
     * @return the entity used for parental protection; the current video by default, subclasses may return
     * another one
     */
    public MediaEntity getEntityForParentalProtect() {
        return mCurrentVideo;
    }

    public ContentType getCurrentItemContentType() {
        return mContentType;
    }

    public void setCurrentItemContentType(ContentType aType) {
        mContentType = aType;
    }

    /**
     * Reads the type through getCurrentItemContentType, so a subclass override of that getter also
     * changes this answer.
     */
    public boolean isLiveStream() {
        final ContentType currentItemContentType = getCurrentItemContentType();
        return (currentItemContentType == ContentType.LiveTv) ||
                (currentItemContentType == ContentType.OldFootballLive) ||
                (currentItemContentType == ContentType.FootballLive);
    }

    /**
     * If no item in mItems has the video's id, mCurrentPosition keeps its old value.
     */
    public void setCurrentVideo(T video) {
        mCurrentVideo = video;
        findCurrentPosition();
    }

    /**
     * Removing the earlier copy first moves a rewatched video to the end: history [A, B] plus A
     * becomes [B, A]. This does not call notifyHistoryChanged.
     */
    protected void addVideoToHistory(T video) {
        if (videoIsInHistory(video))
            removeFromHistory(video);

        mWatchHistory.add(video);
    }

    protected void removeFromHistory(T v) {
        mWatchHistory.remove(v);
    }

    protected boolean videoIsInHistory(T video) {
        return mWatchHistory.contains(video);
    }

    protected void notifyHistoryChanged() {
        if (mHistoryChangeCallback != null)
            mHistoryChangeCallback.onHistoryChanged();
    }

    public void setHistoryChangeCallback(HistoryChangeCallback historyChangeCallback) {
        mHistoryChangeCallback = historyChangeCallback;
    }

    public void removeHistoryChangeCallback() {
        mHistoryChangeCallback = null;
    }

    protected void findCurrentPosition() {
        // Items are matched by id, so the position is searched with a loop
        if (mItems == null)
            return;

        // Stops at the first match, so with duplicate ids the lowest index wins.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(mCurrentVideo.getId())) {
                mCurrentPosition = i;
                break;
            }
        }
    }

    public T getCurrentVideo() {
        return mCurrentVideo;
    }

    public List<T> getWatchHistory() {
        // Guava returns a reversed view, newest first: stored [A, B, C] is seen as [C, B, A].
        return Lists.reverse(mWatchHistory);
    }

    /**
     * The position resets to 0 even on an empty list, where mCurrentVideo keeps its previous
     * value.
     */
    public void selectFirstItem() {
        mCurrentPosition = 0;
        if (mItems.size() > 0)
            mCurrentVideo = mItems.get(0);
    }

    /**
     * The position is stored even when it lies past the end of mItems; mCurrentVideo changes only
     * for an index below the list size.
     */
    public void selectItemAtPosition(int position) {
        mCurrentPosition = position;
        if (mItems.size() > position)
            mCurrentVideo = mItems.get(position);
    }

    /**
     * At the last item the index stays put, but mCurrentVideo is still reloaded from mItems, so
     * mItems must not be empty here.
     */
    public void next() {
        if (hasNext())
            mCurrentPosition++;
        selectCurrentVideo();
    }

    public void previous() {
        if (hasPrevious())
            mCurrentPosition--;
        selectCurrentVideo();
    }

    /**
     * Callers check hasNext first; at the last index this reads past the end and the list throws
     * IndexOutOfBoundsException.
     */
    public T getNextVideo() {
        return mItems.get(mCurrentPosition + 1);
    }

    /**
     * Callers check hasPrevious first; at index 0 this asks for index -1 and the list throws.
     */
    public T getPreviousVideo() {
        return mItems.get(mCurrentPosition - 1);
    }

    protected void selectCurrentVideo() {
        mCurrentVideo = mItems.get(mCurrentPosition);
    }

    public boolean hasNext() {
        if (mItems == null)
            return false;

        // With three items, positions 0 and 1 have a next item and position 2 does not.
        return mCurrentPosition < mItems.size() - 1;
    }

    public boolean hasPrevious() {
        return mCurrentPosition > 0;
    }

    /**
     * The list is kept as given, so appendItems and getItems work on the caller's list; the
     * position is re-matched by id before listeners hear about the change.
     */
    public void setItems(List<T> items) {
        mItems = items;
        findCurrentPosition();
        notifyItemsChanged();
    }

    /**
     * Adds at the end, so existing indexes and mCurrentPosition stay valid without a new search.
     */
    public void appendItems(List<T> items) {
        mItems.addAll(items);
        notifyItemsChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    public void clearItems() {
        // Reset first because findCurrentPosition finds nothing in an empty list and would leave
        // the old index.
        mCurrentPosition = 0;
        setItems(new ArrayList<T>());
    }

    public void addItemsChangeListener(ModelItemsChangeListener listener) {
        mModelItemsChangeListeners.add(listener);
    }

    public void removeItemsChangeListener(ModelItemsChangeListener listener) {
        mModelItemsChangeListeners.remove(listener);
    }

    protected void notifyItemsChanged() {

        // Runs after setItems, appendItems and clearItems, in registration order.
        for (ModelItemsChangeListener listener : mModelItemsChangeListeners) {
            listener.onItemsChange();
        }
    }

    public void loadCurrentVideoDetails(final LoadVideoDetailsListener loadVideoDetailsListener) {
        // Passes the current video as the entity, so the stale-response check compares the same id
        // that was requested.
        loadVideoDetails(getCurrentVideo(), loadVideoDetailsListener);
    }

    /**
     * The id recorded is the current video's, not the entity's, so a response that arrives after
     * the user switched videos is dropped. A null body, as after a non-success status, reaches
     * onError. Failures reach
     * onError with no such check.
     */
    public void loadVideoDetails(T entity, final LoadVideoDetailsListener loadVideoDetailsListener) {
        mLastLoadingId = getCurrentVideo().getId();

        // The request goes through doLoadDetails so subclasses can replace it; the id sent is the
        // one from idForDetails.
        doLoadDetails(entity, (new Callback<MediaEntityDetails>() {

            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                // When the current video has changed since the request started, the listener gets
                // neither onSuccess nor onError.
                if (mLastLoadingId.equals(getCurrentVideo().getId())) {
                    MediaEntityDetails mediaEntityDetails = response.body();

                    if (mediaEntityDetails != null) {
                        entity.mergeDetails(mediaEntityDetails);
                        // Details are merged into the entity first, and onSuccess runs inside the
                        // lambda handed to AdResponseLoader.
                        AdResponseLoader.INSTANCE.loadAdResponse(entity, () -> loadVideoDetailsListener.onSuccess(entity));
                    } else {
                        Log.e(TAG, "load media details error: HTTP " + response.code());
                        loadVideoDetailsListener.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "load media details error: " + t);
                loadVideoDetailsListener.onError();
            }
        }), entity.idForDetails());
    }

    protected void doLoadDetails(T entity, Callback<MediaEntityDetails> callback, String details) {
        // The request is enqueued, so the callback runs later through Retrofit, not before this
        // method returns.
        mDetailsService.getEntityDetails(details).enqueue(callback);
    }

    public void init() {
        // Base models need no loading, so init reports completion at once; listeners added after
        // this call are not told.
        notifyModelInitialized();
    }

    public boolean isModelInitialized() {
        return mModelIsInitialized;
    }

    protected void notifyModelInitialized() {
        mModelIsInitialized = true;
        for (ModelInitListener modeLoadListener : mModelInitListeners) {
            modeLoadListener.onInitComplete();
        }
        // Cleared after being told, so each listener hears at most one outcome; late registrants
        // can check isModelInitialized instead.
        mModelInitListeners.clear();
    }

    /**
     * Leaves mModelIsInitialized false, so a later init can still succeed and notify newly added
     * listeners.
     */
    protected void notifyModelInitError() {
        for (ModelInitListener modeLoadListener : mModelInitListeners) {
            modeLoadListener.onError();
        }
        mModelInitListeners.clear();
    }

    public void addModelInitListener(ModelInitListener modeLoadListener) {
        mModelInitListeners.add(modeLoadListener);
    }

    public void removeModelInitListener(ModelInitListener modeLoadListener) {
        mModelInitListeners.remove(modeLoadListener);
    }

    protected enum DataLoadStatus {
        NOT_LOADED,
        LOAD_OK,
        LOAD_ERROR
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Empty hook for subclasses; the base model holds nothing to release.
     */
    public void release() {
    }

    public boolean timeJumpsAvailable() {
        return false;
    }

    public void setModelTitleChangeListener(ModelTitleChangeListener modelTitleChangeListener) {
        mModelTitleChangeListener = modelTitleChangeListener;
    }

    /**
     * Empty hook for subclasses that react to playback time.
     */
    public void onTimeTick() {
    }
}
