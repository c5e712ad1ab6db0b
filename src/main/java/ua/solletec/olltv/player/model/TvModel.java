/*
 * Drives TV playback for one channel at a time: it turns a channel's program list into playable
 * TvProgram items, picks the current position, and keeps the watch history and live-show info up
 * to date. init asks ChannelsManager for the channel map, then initCurrentChannel loads the
 * programs (from the channel service or the program catalog) and processLoadedPrograms filters and
 * converts them into the model's items. Until init has stored the channel map,
 * getCurrentItemContentType reports Undefined, so navigation, details loading and time ticks
 * behave as non-live. A Handler delays adding the current channel to watch history, and onTimeTick
 * refreshes the live show from cached next-show entries, reloading the full channel list when they
 * run short. release must be called to cancel a pending history add.
 */
package ua.solletec.olltv.player.model;

import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ProgramsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.datalayer.listener.EmptyDataListenerImpl;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.entities.ProgramCatalogEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent;

/**
 * Player model whose history, position lookup and content type are keyed by channel rather than by
 * single program.
 */
public class TvModel extends PlayerModel<TvProgram> {

    private static final String TAG = TvModel.class.getName();

    /**
     * Delay in milliseconds before the current channel is added to history; because every channel
     * switch reschedules it, a channel left within 20 seconds is never added.
     */
    private static final int ADD_TO_HISTORY_DELAY = 20000;

    /**
     * Minimum number of next-show entries, counted from the first online one, below which a
     * background channel-list reload starts.
     */
    private static final int NEXT_SHOWS_THRESHOLD = 2;

    /**
     * Non-zero only when the program list may come from a program catalog; see isProgramCatalog.
     */
    private int programsCatalogId;

    private final ChannelsService mChannelsService;
    private final ChannelsManager mChannelsManager;

    /**
     * Snapshot of the current video taken in initCurrentChannel; the delayed runnable adds this
     * snapshot, not whatever is current when it fires.
     */
    private TvProgram mCurrentChannelForHistory;

    private MediaEntity mCurrentChannelEntity;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the model, so the
     * history runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Upcoming shows of the current channel; may be null, which getNextShowEntities turns into an
     * empty list.
     */
    private List<NextShowEntity> mNextShowEntities;

    /**
     * Remembered so that next and previous can copy the channel name onto the newly selected item.
     */
    private String mChannelName;

    /**
     * Set while a loadAllChannels request is in flight; both callbacks clear it, so overlapping
     * requests are dropped rather than queued.
     */
    private boolean channelsLoadingIsBlocked;

    /**
     * Adds the history snapshot and then notifies listeners; runs once per scheduling.
     */
    private Runnable mAddToHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            addVideoToHistory(mCurrentChannelForHistory);
            notifyHistoryChanged();
        }
    };

    /**
     * Filled by loadAllChannels from the first list of the response; used as a fallback when the
     * channel map has no entry.
     */
    private List<ChannelVideoItemEntity> mAllChannels;
    /**
     * Set by init from ChannelsManager; null until then, which is what makes the content type
     * Undefined. Lookups that miss are cached here too.
     */
    private Map<String, ChannelVideoItemEntity> mChannelsMap;

    private ProgramEntity mCurrentProgram;

    /**
     * A non-null program must be a MediaEntity or the cast throws; otherwise the
     * favourite/parental entity is derived from the video itself.
     */
    public TvModel(TvProgram video,
                   Parcelable program,
                   ContentType contentType) {
        super(video, contentType);
        if (program != null) {
            mCurrentChannelEntity = (MediaEntity) program;
        } else {
            mCurrentChannelEntity = EntitiesConverter.createCurrentChannelEntity(video);
        }
        mChannelsManager = ChannelsManager.getInstance();
        mChannelName = video.getChannelName();
        programsCatalogId = video.getProgramCatalogId();
        mChannelsService = ServiceGenerator.createService(ChannelsService.class);
        channelsLoadingIsBlocked = false;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return mCurrentChannelEntity;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return mCurrentChannelEntity;
    }

    @Override
    public ContentType getCurrentItemContentType() {
        TvProgram video = getCurrentVideo();
        /* we need to define is current channel own
         * before this point! */
        if (mChannelsMap == null) {
            /* temporary value until we define content type */
            return ContentType.Undefined;
        } else if (currentChannelIsOwn()) {
            return ContentType.OwnTv;
        } else if (video.isLive()) {
            return ContentType.LiveTv;
        } else if (video.isDvr()) {
            return ContentType.Tv;
        }
        // Reached when the channel map is loaded but the channel is not own and the video is
        // neither live nor DVR.
        return super.getCurrentItemContentType();
    }

    public boolean currentChannelIsOwn() {
        ChannelVideoItemEntity channel = getCurrentChannelFromMap();
        return channel != null && channel.isOwnChannel();
    }

    /**
     * Looks up the current channel id in the map; on a miss it searches mAllChannels and stores
     * the result, which may be null, under that id.
     */
    public ChannelVideoItemEntity getCurrentChannelFromMap() {
        if (mChannelsMap == null) {
            return null;
        }
        String channelId = getCurrentVideo().getChannelId();
        ChannelVideoItemEntity channel = mChannelsMap.get(channelId);
        if (channel == null) {
            channel = getCurrentChannelFrom(mAllChannels);
            mChannelsMap.put(channelId, channel);
        }
        return channel;
    }

    /**
     * Linear search by channel id; a null or empty list, or no match, gives null.
     */
    public ChannelVideoItemEntity getCurrentChannelFrom(List<ChannelVideoItemEntity> noFavourite) {
        if (noFavourite == null || noFavourite.isEmpty()) {
            return null;
        }
        String channelId = getCurrentVideo().getChannelId();
        for (ChannelVideoItemEntity channel : noFavourite) {
            if (channel.getId().equals(channelId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * False while the current channel cannot be resolved, even if the program ids would match.
     */
    public boolean isOnTheSameChannel(TvProgram program) {
        ChannelVideoItemEntity currentChannel = getCurrentChannelFromMap();
        return currentChannel != null && program.getChannelId().equals(currentChannel.getId());
    }

    @Override
    public boolean timeJumpsAvailable() {
        // Only live TV allows time jumps; while the map is unloaded the type is Undefined, so this
        // is false.
        return getCurrentItemContentType() == ContentType.LiveTv;
    }

    @Override
    public boolean hasNext() {
        // Live TV disables stepping through the schedule regardless of what the base class allows.
        return getCurrentItemContentType() != ContentType.LiveTv && super.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return getCurrentItemContentType() != ContentType.LiveTv && super.hasPrevious();
    }

    @Override
    public void next() {
        // After the base class moves to another item, the remembered channel name is set on the
        // new current video.
        super.next();
        getCurrentVideo().setChannelName(mChannelName);
    }

    @Override
    public void previous() {
        super.previous();
        getCurrentVideo().setChannelName(mChannelName);
    }

    @Override
    protected void selectCurrentVideo() {
        super.selectCurrentVideo();
        // Announces the new schedule position after the base class has selected it.
        BusWrapper.INSTANCE.post(new CurrentSchedulePositionChangedEvent(mCurrentVideo));
    }

    @Override
    protected void removeFromHistory(TvProgram videoShortEntity) {
        // Matches on channel id, so the first history entry for the same channel is removed even
        // if it is a different program.
        TvProgram historyEntity = null;
        for (TvProgram entity : mWatchHistory) {
            if (videoShortEntity.getChannelId().equals(entity.getChannelId())) {
                historyEntity = entity;
                break;
            }
        }
        if (historyEntity != null) {
            mWatchHistory.remove(historyEntity);
        }
    }

    @Override
    public void setCurrentVideo(TvProgram currentVideo) {
        // Compares channel ids of the old and new video; the position event is posted before
        // either branch runs.
        boolean channelChanged = !(getCurrentVideo().getChannelId())
                .equals(currentVideo.getChannelId());
        BusWrapper.INSTANCE.post(new CurrentSchedulePositionChangedEvent(currentVideo));
        if (channelChanged) {
            // On a channel change the base setter is bypassed: the video is replaced directly, a
            // new channel entity is built, and programs are reloaded without notifying init
            // listeners.
            mCurrentVideo = currentVideo;
            mCurrentChannelEntity = EntitiesConverter.createCurrentChannelEntity(getCurrentVideo());
            initCurrentChannel(false);
        } else {
            super.setCurrentVideo(currentVideo);
        }
    }

    private void scheduleAddCurrentChannelToHistory() {
        // Posts the history runnable once with the fixed delay.
        mHandler.postDelayed(mAddToHistoryRunnable, ADD_TO_HISTORY_DELAY);
    }

    private void cancelAddCurrentChannelToHistory() {
        mHandler.removeCallbacks(mAddToHistoryRunnable);
    }

    /**
     * Cancelling first ensures only one history add is pending, for the latest channel.
     */
    private void reScheduleAddCurrentChannelToHistory() {
        cancelAddCurrentChannelToHistory();
        scheduleAddCurrentChannelToHistory();
    }

    /**
     * Creates channels history sorted as in watch history
     *
     * @param nocategory list of channels
     * @return history
     */
    public List<ChannelVideoItemEntity> getChannelsHistory(List<ChannelVideoItemEntity> nocategory) {
        // Output order follows watch history, not the input list; history entries whose channel is
        // absent are skipped, and if the input repeats an id the last one wins. Example: history
        // [B, A] with channels [A, B, C] gives [B, A].
        List<TvProgram> watchHistory = getWatchHistory();
        Map<String, ChannelVideoItemEntity> channelsMap = new TreeMap<>();
        for (ChannelVideoItemEntity channel : nocategory) {
            channelsMap.put(channel.getId(), channel);
        }
        List<ChannelVideoItemEntity> resultList = new ArrayList<>();
        for (TvProgram historyProgram : watchHistory) {
            String channelID = historyProgram.getChannelId();
            if (channelsMap.containsKey(channelID)) {
                resultList.add(channelsMap.get(channelID));
            }
        }
        return resultList;
    }

    /**
     * Returns silently, without notifying any listener, when the current channel cannot be
     * resolved from the map or the channel list.
     */
    public void initCurrentChannel(final boolean notifyModelInitListener) {
        ChannelVideoItemEntity currentChannel = getCurrentChannelFromMap();
        if (currentChannel == null) {
            return;
        }
        mNextShowEntities = currentChannel.getNextShows();
        mCurrentChannelForHistory = getCurrentVideo();
        reScheduleAddCurrentChannelToHistory();
        mChannelName = getCurrentVideo().getChannelName();
        // Items are cleared before the asynchronous load, so the model shows an empty list until
        // setItems runs in processLoadedPrograms.
        clearItems();
        loadPrograms(new DataListener<List<ProgramEntity>>() {
            @Override
            public void onDataLoaded(List<ProgramEntity> data) {
                // For an own channel playing live, the position moves to the last live item, since
                // the loop keeps going after the first match.
                if (currentChannelIsOwn() && getCurrentVideo().isLive()) {
                    for (int i = 0; i < mItems.size(); i++) {
                        TvProgram item = mItems.get(i);
                        if (item.isLive()) {
                            mCurrentPosition = i;
                        }
                    }
                    notifyItemsChanged();
                }
                if (notifyModelInitListener) {
                    notifyModelInitialized();
                }
            }

            @Override
            public void onError() {
                Log.e(TAG, "failed to load programs list for new channel");
                if (notifyModelInitListener) {
                    notifyModelInitError();
                }
            }
        });
    }

    @Override
    protected void findCurrentPosition() {
        // Own channels are matched on both id and start date; if nothing matches, the position is
        // left unchanged and the base lookup is not used.
        if (currentChannelIsOwn()) {
            for (int i = 0; i < mItems.size(); i++) {
                TvProgram item = mItems.get(i);
                if (item != null &&
                    item.getId() != null &&
                    item.getId().equals(mCurrentVideo.getId()) &&
                    item.getStartDate().equals(mCurrentVideo.getStartDate())) {
                    mCurrentPosition = i;
                    return;
                }
            }
            return;
        }
        super.findCurrentPosition();
    }

    @Override
    protected boolean videoIsInHistory(TvProgram tvProgram) {
        // Membership is by channel id, consistent with removeFromHistory.
        for (TvProgram existing : mWatchHistory) {
            if (tvProgram.getChannelId().equals(existing.getChannelId())) {
                return true;
            }
        }
        return false;
    }

    public void loadAllChannels(final DataListener<ItemsListEntity> listener) {
        // A blocked call returns without calling the listener, so callers must not wait for a
        // callback in that case.
        if (channelsLoadingIsBlocked) {
            return;
        }
        channelsLoadingIsBlocked = true;
        mChannelsService.getAllChannels()
                .enqueue(new Callback<List<ItemsListEntity>>() {
                    @Override
                    public void onResponse(Call<List<ItemsListEntity>> call,
                                           Response<List<ItemsListEntity>> response) {
                        List<ItemsListEntity> channels = response.body();
                        // An empty or null body reports an error; either way the block flag is
                        // cleared. Only the first list's items are kept.
                        if (channels != null && !channels.isEmpty()) {
                            mAllChannels = channels.get(0).getItems();
                            // Refreshes the next shows of the current channel from the new list;
                            // if the channel is not in it, the old entries stay.
                            ChannelVideoItemEntity currentFromChannels = getCurrentChannelFrom(mAllChannels);
                            if (currentFromChannels != null) {
                                mNextShowEntities = currentFromChannels.getNextShows();
                            }
                            listener.onDataLoaded(channels.get(0));
                        } else {
                            listener.onError();
                        }
                        channelsLoadingIsBlocked = false;
                    }

                    @Override
                    public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                        listener.onError();
                        Log.e(TAG, "load channels list error. message: " + t.getMessage());
                        channelsLoadingIsBlocked = false;
                    }
                });
    }

    public void loadPrograms(final DataListener<List<ProgramEntity>> dataListener) {
        Log.i(TAG, "loading programs of the channel");
        String channelId = getCurrentVideo().getChannelId();
        // The source depends on isProgramCatalog: the channel endpoint by channel id, or the
        // catalog endpoint by programsCatalogId.
        if (!isProgramCatalog()) {
            mChannelsService.getChannelWithPrograms(channelId).enqueue(new Callback<ChannelWithProgramEntity>() {
                @Override
                public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                    // A null body reports an error to the listener.
                    if (response.body() != null) {
                        processLoadedPrograms(response.body().getProgramEntities(), dataListener);
                    } else if (dataListener != null) {
                        dataListener.onError();
                    }
                }

                @Override
                public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                    if (dataListener != null) {
                        dataListener.onError();
                    }
                    Log.e(TAG, "failed to load channel with programs: " + t.getMessage());
                }
            });
        } else {
            // A new ProgramsService is created for each catalog request.
            ServiceGenerator.createService(ProgramsService.class).getCatalogPrograms(programsCatalogId, 0, -1)
                    .enqueue(new Callback<ProgramCatalogEntity>() {
                        @Override
                        public void onResponse(Call<ProgramCatalogEntity> call, Response<ProgramCatalogEntity> response) {
                            if (response.body() != null) {
                                processLoadedPrograms(response.body().getItems(), dataListener);
                            } else if (dataListener != null) {
                                dataListener.onError();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProgramCatalogEntity> call, Throwable t) {
                            if (dataListener != null) {
                                dataListener.onError();
                            }
                            Log.e(TAG, "failed to load channel with programs: " + t.getMessage());
                        }
                    });
        }
    }

    private void processLoadedPrograms(List<ProgramEntity> programEntities, DataListener<List<ProgramEntity>> listener) {
        // A null program list is reported as an empty list, and the current items are left as they
        // are.
        if (programEntities == null) {
            if (listener != null) {
                listener.onDataLoaded(new ArrayList<ProgramEntity>());
            }
            return;
        }
        // If the channel map is not loaded yet, init() is restarted instead, which reloads
        // programs itself; this listener is not called.
        if (mChannelsMap == null) {
            init();
            return;
        }
        List<TvProgram> items = new ArrayList<>();
        // Own channels keep every program; other channels keep only DVR or online ones.
        boolean channelIsOwn = currentChannelIsOwn();
        for (ProgramEntity entity : programEntities) {
            if (channelIsOwn || entity.isDvr() || entity.isOnline()) {
                // The channel is looked up only in the map, without the list fallback, so an
                // unmapped channel yields no items.
                ChannelVideoItemEntity channelEntity = mChannelsMap.get(
                        getCurrentVideo().getChannelId());
                if (channelEntity != null) {
                    items.add(EntitiesConverter.programToTvProgram(entity, channelEntity));
                }
            }
        }
        // Items are replaced even when the filtered list is empty; the listener then gets the
        // unfiltered entities.
        setItems(items);
        if (listener != null) {
            listener.onDataLoaded(programEntities);
        }
    }

    @Override
    public void onTimeTick() {
        // Works only for live TV; an Undefined type during init makes ticks do nothing.
        if (getCurrentItemContentType() == ContentType.LiveTv) {
            if (!updateLiveProgramInfo()) {
                // With no online next show, the channel list is reloaded and the update is tried
                // once more in the callback.
                loadAllChannels(new DataListener<ItemsListEntity>() {
                    @Override
                    public void onDataLoaded(ItemsListEntity data) {
                        /* list of channels Entities is changed inside method */
                        updateLiveProgramInfo();
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "unable to get channels list to update live program info");
                    }
                });
            } else if (nextShowsThresholdExceeded()) {
                // The live show was updated but few entries remain, so a silent reload refreshes
                // mNextShowEntities ahead of time.
                loadAllChannels(new EmptyDataListenerImpl<ItemsListEntity>());
            }
        }
    }

    /**
     * Counts the entries from the first online one to the end. Example with 5 entries: first
     * online at index 3 gives 2, not below 2, so false; at index 4 gives 1, so true; none online
     * gives 0, so true.
     */
    private boolean nextShowsThresholdExceeded() {
        List<NextShowEntity> nextShowEntities = getNextShowEntities();
        int startIndex = nextShowEntities.size();
        for (int i = 0; i < nextShowEntities.size(); i++) {
            if (nextShowEntities.get(i).isOnline()) {
                startIndex = i;
                break;
            }
        }
        return nextShowEntities.size() - startIndex < NEXT_SHOWS_THRESHOLD;
    }

    private boolean updateLiveProgramInfo() {
        // Uses the first online entry to rewrite the current video's live info and notify the
        // title listener; false means there is no such entry.
        List<NextShowEntity> nextShows = getNextShowEntities();
        NextShowEntity nextShowEntity = null;
        for (NextShowEntity entity : nextShows) {
            if (entity.isOnline()) {
                nextShowEntity = entity;
                break;
            }
        }
        if (nextShowEntity != null) {
            EntitiesConverter.updateLiveProgram(getCurrentVideo(), nextShowEntity);
            if (mModelTitleChangeListener != null) {
                mModelTitleChangeListener.onTitleChanged();
            }
            return true;
        }
        return false;
    }

    private List<NextShowEntity> getNextShowEntities() {
        // Never returns null, so callers can iterate without checks.
        return mNextShowEntities == null ? new ArrayList<NextShowEntity>() : mNextShowEntities;
    }

    @Override
    public void init() {
        Log.d(TAG, "init: ");
        // The channel map arrives asynchronously; initCurrentChannel(true) then reports success or
        // error to init listeners once programs load.
        mChannelsManager.getChannels(new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
            @Override
            public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> data) {
                Log.d(TAG, "model is initialized ");
                mChannelsMap = data;
                initCurrentChannel(true);
            }

            @Override
            public void onError() {
                Log.e(TAG, "model init error");
                notifyModelInitError();
            }
        });
    }

    @Override
    protected void doLoadDetails(TvProgram video, Callback<MediaEntityDetails> callback, String transactionId) {
        // DVR content (Tv) loads details by transaction id, own TV by the video's id; other types
        // use the base behaviour.
        ContentType type = getCurrentItemContentType();
        if (type == ContentType.Tv) {
            mDetailsService.getDvrDetails(transactionId).enqueue(callback);
        } else if (type == ContentType.OwnTv) {
            mDetailsService.getEntityDetails(video.getId()).enqueue(callback);
        } else {
            super.doLoadDetails(video, callback, transactionId);
        }
    }

    @Override
    public void release() {
        // Only the pending history add is cancelled; in-flight network requests still run their
        // callbacks.
        cancelAddCurrentChannelToHistory();
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    public void setCurrentProgramForTV(ProgramEntity program) {
        this.mCurrentProgram = program;
    }

    public ProgramEntity getCurrentProgram() {
        return mCurrentProgram;
    }

    public boolean isProgramCatalog(){
        // A null application context counts as a non-tablet.
        boolean isTablet = OllTvApplication.getContext() != null && OllTvApplication.getContext().getResources().getBoolean(R.bool.isTablet);
        // The catalog is used only with a non-zero catalog id, on non-tablets, and when the
        // feature manager enables the program catalog card.
        return (programsCatalogId != 0 && (!isTablet && AppFactory.getFeatureManager().hasProgramCatalogCard()));
    }
}
