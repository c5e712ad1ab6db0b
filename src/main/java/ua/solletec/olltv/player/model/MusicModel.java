/*
 * Music player model that adds a shuffle mode and paged loading of the now-playing list on top of
 * the base navigation. With shuffle on, mPlaybackOrder holds a random permutation of item indices
 * and mShufflePlaybackPosition is the current index's place in it; next and previous step through
 * it with wrap-around, then re-derive that place from mCurrentPosition. Each next may request
 * another page, chosen by the now-playing type and category id, with a lock allowing one request
 * at a time. Genre pages load separately, with their own has-more flag and a check that drops
 * replies for a genre no longer last requested.
 */
package ua.solletec.olltv.player.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.MusicService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.datalayer.typeadapter.ItemsBlockAdapterFactory;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.MusicList;
import ua.solletec.olltv.entities.player.PlayListHolder;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.listener.ShuffleStateListener;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;

public class MusicModel extends PlayerModel<Music> {
    /**
     * Once at most this many items remain from the current position to the end, the next page is
     * requested: with 50 items and position 21, 50 - 21 = 29 triggers a load from offset 50.
     */
    private static final int MUSIC_ITEMS_THRESHOLD = 29;
    private static final String TAG = MusicModel.class.getName();

    private String mCurrentCategoryTitle;
    private List<Music> mFavourites;

    private List<Integer> mPlaybackOrder;
    /**
     * Index into mPlaybackOrder, not into the items; it is recomputed by search after each
     * shuffled move.
     */
    private int mShufflePlaybackPosition; // is affected by shuffled order only
    private boolean mShuffleEnabled;

    private List<ShuffleStateListener> mShuffleStateListeners;


    private String mNowPlayingCategoryId;
    private NowPlayingMusicType mNowPlayingType;
    private boolean mNowPlayingHasMoreData;
    /**
     * Set while a now-playing request is in flight; a second call meanwhile returns at once and
     * its listener is never called.
     */
    private boolean mNowPlayingLoadingIsLocked;

    private boolean mHasMoreGenresData;
    /**
     * A genre reply is delivered only if its genre still equals this value, so switching genres
     * discards the older reply.
     */
    private String mLastLoadingGenreId;

    private MusicService mMusicService;

    public MusicModel(Music video, CategoryInfo categoryInfo, ContentType contentType) {
        super(video, contentType);
        // The starting track is recorded here; later tracks are recorded by setCurrentVideo and
        // selectCurrentVideo.
        addVideoToHistory(video);
        mNowPlayingCategoryId = categoryInfo.getCategoryId();
        mNowPlayingType = categoryInfo.getType();
        mCurrentCategoryTitle = categoryInfo.getCategoryTitle();
        mNowPlayingHasMoreData = categoryInfo.hasMoreData();
        mShuffleStateListeners = new ArrayList<>();
        mPlaybackOrder = new ArrayList<>();
        mShuffleEnabled = false;
        mShufflePlaybackPosition = 0;
        mMusicService = ServiceGenerator.createService(MusicService.class, new ItemsBlockAdapterFactory());
        mNowPlayingLoadingIsLocked = false;

        mHasMoreGenresData = true;
    }

    @Override
    public void setCurrentVideo(Music currentVideo) {
        addVideoToHistory(currentVideo);
        super.setCurrentVideo(currentVideo);
    }

    public void setCurrentCategoryTitle(String currentCategoryTitle) {
        mCurrentCategoryTitle = currentCategoryTitle;
    }

    public String getCurrentCategoryTitle() {
        return mCurrentCategoryTitle;
    }

    public void setFavourites(List<Music> favourites) {
        mFavourites = favourites;
    }

    public List<Music> getFavourites() {
        return mFavourites;
    }

    public void toggleShuffle() {
        mShuffleEnabled = !mShuffleEnabled;
        // Turning shuffle on builds a new permutation and locates the current item in it; turning
        // it off falls back to findCurrentPosition, and the stale permutation is ignored because
        // hasNext and hasPrevious check the shuffle flag first.
        if (isShuffleEnabled()) {
            initShuffledPlayback();
        } else {
            findCurrentPosition();
        }
        for (ShuffleStateListener shuffleStateListener : mShuffleStateListeners) {
            shuffleStateListener.onShuffleStateChanged(mShuffleEnabled);
        }
        notifyItemsChanged();
    }

    private void initShuffledPlayback() {
        createRandomPlaybackOrder();
        findPlaybackPositionInShuffledList();
    }

    /**
     * Linear search for mCurrentPosition; if it is absent, mShufflePlaybackPosition keeps its old
     * value.
     */
    private void findPlaybackPositionInShuffledList() {
        for (int i = 0; i < mPlaybackOrder.size(); i++) {
            if (mPlaybackOrder.get(i) == mCurrentPosition) {
                mShufflePlaybackPosition = i;
                break;
            }
        }
    }

    private List<Integer> directPlaybackOrder() {
        List<Integer> order = new ArrayList<>(mItems.size());
        for (int i = 0; i < mItems.size(); i++) {
            order.add(i);
        }
        return order;
    }

    private void createRandomPlaybackOrder() {
        mPlaybackOrder = directPlaybackOrder();
        Collections.shuffle(mPlaybackOrder);
    }

    public boolean isShuffleEnabled() {
        return mShuffleEnabled;
    }

    public void addShuffleStateListener(ShuffleStateListener listener) {
        mShuffleStateListeners.add(listener);
    }

    public void removeShuffleStateListener(ShuffleStateListener listener) {
        mShuffleStateListeners.remove(listener);
    }

    @Override
    public void setItems(List<Music> items) {
        super.setItems(items);
        // A new item list invalidates the old permutation, so a fresh one is built whenever
        // shuffle is on.
        if (isShuffleEnabled()) {
            initShuffledPlayback();
        }
    }

    @Override
    public boolean hasNext() {
        // The shuffled order wraps around, so there is always a next item while shuffle is on
        // and the order is not empty.
        return (isShuffleEnabled() && !mPlaybackOrder.isEmpty()) || super.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return (isShuffleEnabled() && !mPlaybackOrder.isEmpty()) || super.hasPrevious();
    }

    @Override
    public void previous() {
        if (isShuffleEnabled()) {
            // The place in the permutation is found again by search rather than decremented,
            // keeping it in step with mCurrentPosition.
            mCurrentPosition = getPreviousShuffledPosition();
            findPlaybackPositionInShuffledList();
            selectCurrentVideo();
        } else {
            super.previous();
        }
    }

    @Override
    public void next() {
        if (isShuffleEnabled()) {
            mCurrentPosition = getNextShuffledPosition();
            findPlaybackPositionInShuffledList();
            selectCurrentVideo();
        } else {
            super.next();
        }
        // Runs after both shuffled and ordered moves, so nearing the end in either mode can start
        // the next page request.
        loadMoreDataIfNeeded();
    }

    @Override
    public Music getPreviousVideo() {
        if (isShuffleEnabled()) {
            return mItems.get(getPreviousShuffledPosition());
        } else {
            return super.getPreviousVideo();
        }
    }

    @Override
    public Music getNextVideo() {
        if (isShuffleEnabled()) {
            return mItems.get(getNextShuffledPosition());
        } else {
            return super.getNextVideo();
        }
    }

    private int getPreviousShuffledPosition() {
        // Adding the size before subtracting keeps the index non-negative: with 5 entries and
        // place 0, (5 + 0 - 1) % 5 = 4, the last entry.
        return mPlaybackOrder.get((mPlaybackOrder.size() + mShufflePlaybackPosition - 1) % mPlaybackOrder.size());
    }

    private Integer getNextShuffledPosition() {
        // Wraps to the start: with 5 entries and place 4, (4 + 1) % 5 = 0.
        return mPlaybackOrder.get((mShufflePlaybackPosition + 1) % mPlaybackOrder.size());
    }

    private void loadMoreDataIfNeeded() {
        if (mNowPlayingHasMoreData && (mItems.size() - mCurrentPosition) <= MUSIC_ITEMS_THRESHOLD) {
            // The page starts at the current item count; appended items are not in the
            // permutation, so it is rebuilt once data arrives.
            getMusicForNowPlaying(mItems.size(), new DataListener<List<Music>>() {
                @Override
                public void onDataLoaded(List<Music> data) {
                    if (isShuffleEnabled()) {
                        initShuffledPlayback();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected void selectCurrentVideo() {
        super.selectCurrentVideo();
        // Every track reached through navigation enters the watch history, which
        // setHistoryAsCurrentItems can later make the playlist.
        addVideoToHistory(mCurrentVideo);
    }

    public void resetGenresLoader() {
        mHasMoreGenresData = true;
    }

    public boolean hasMoreGenresData() {
        return mHasMoreGenresData;
    }

    public void getMusicForGenre(final String genreId, int fromPosition, final DataListener<List<Music>> dataListener) {
        // Recorded before the has-more check, so even a skipped call makes replies for earlier
        // genres be discarded.
        mLastLoadingGenreId = genreId;
        // After a last page or a failure, calls return with no callback until resetGenresLoader
        // sets the flag back.
        if (!mHasMoreGenresData) {
            return;
        }
        Log.i(TAG, "GET music for genre " + genreId + " from position: " + fromPosition);
        mMusicService.getMusicByGenre(genreId, fromPosition).enqueue(new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                MusicList musicList = response.body();
                // A null body or a reply for an older genre produces no callback and leaves the
                // has-more flag unchanged.
                if (genreId.equals(mLastLoadingGenreId) && musicList != null) {
                    dataListener.onDataLoaded(musicList.getItems());
                    mHasMoreGenresData = musicList.hasMore();
                }
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                dataListener.onError();
                mHasMoreGenresData = false;
            }
        });
    }

    public boolean hasMoreNowPlayingData() {
        return mNowPlayingHasMoreData;
    }

    public void getMusicForNowPlaying(int fromPosition, final DataListener<List<Music>> dataListener) {
        if (mNowPlayingLoadingIsLocked) {
            return;
        }
        mNowPlayingLoadingIsLocked = true;

        Callback<MusicList> callback = new Callback<MusicList>() {
            @Override
            public void onResponse(Call<MusicList> call, Response<MusicList> response) {
                MusicList musicList = response.body();
                if (musicList != null) {
                    // Items are appended to the playlist before the listener runs, so the listener
                    // in loadMoreDataIfNeeded sees the enlarged list when rebuilding the
                    // permutation.
                    appendItems(musicList.getItems());
                    dataListener.onDataLoaded(musicList.getItems());
                    mNowPlayingHasMoreData = musicList.hasMore();
                } else {
                    dataListener.onError();
                }
                // The lock is released on every response and on failure.
                mNowPlayingLoadingIsLocked = false;
            }

            @Override
            public void onFailure(Call<MusicList> call, Throwable t) {
                dataListener.onError();
                // A failed request stops further automatic loading; only the switch methods set
                // the flag back to true.
                mNowPlayingHasMoreData = false;
                mNowPlayingLoadingIsLocked = false;
            }
        };

        switch (mNowPlayingType) {
            case Collections:
                mMusicService.getCollectionContent(mNowPlayingCategoryId, fromPosition).enqueue(callback);
                break;
            case Favourites:
                mMusicService.getFavourites(fromPosition).enqueue(callback);
                break;
            case Genres:
                // A null category id loads the unfiltered list through getAll instead of a genre
                // query.
                if (mNowPlayingCategoryId == null) {
                    mMusicService.getAll(fromPosition).enqueue(callback);
                } else {
                    mMusicService.getMusicByGenre(mNowPlayingCategoryId, fromPosition).enqueue(callback);
                }
                break;
        }
    }

    public void setNowPlayingCategoryId(String nowPlayingCategoryId) {
        mNowPlayingCategoryId = nowPlayingCategoryId;
    }

    public void switchToCollectionOf(String collectionId, String collectionTitle, List<Music> firstItems) {
        // Re-enables paging for the new source; the caller supplies the first page, so later
        // requests start at its size.
        mNowPlayingHasMoreData = true;
        mNowPlayingType = NowPlayingMusicType.Collections;
        setNowPlayingCategoryId(collectionId);
        setCurrentCategoryTitle(collectionTitle);
        setItems(firstItems);
        selectFirstItem();
    }

    public void switchToGenreOf(GenresModel model) {
        mNowPlayingHasMoreData = true;
        mNowPlayingType = NowPlayingMusicType.Genres;
        setNowPlayingCategoryId(model.getSelectedGenreId());
        setCurrentCategoryTitle(model.getTitleOfSelectedGenre());
        // Unlike switchToCollectionOf, the selection is not moved to the first item here.
        setItems(model.getMusicOfSelectedGenre());
    }

    @Override
    public void init() {
        PlayListHolder playListHolder = PlayListHolder.INSTANCE;
        // Items left in the shared PlayListHolder seed the playlist, otherwise it starts empty;
        // the page request from loadMoreDataIfNeeded is sent before notifyModelInitialized, and
        // its reply arrives later.
        if (playListHolder.hasData()) {
            setItems(playListHolder.getItems());
        } else {
            setItems(new ArrayList<Music>());
        }
        loadMoreDataIfNeeded();
        notifyModelInitialized();
    }

    public void setHistoryAsCurrentItems() {
        // History is a fixed list, so has-more is cleared to keep next from requesting pages from
        // the previous source.
        mNowPlayingHasMoreData = false;
        setItems(getWatchHistory());
    }
}
