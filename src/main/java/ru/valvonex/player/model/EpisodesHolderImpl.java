/*
 * Keeps a player's episode list split into per-season blocks and answers navigation queries over
 * it. Season metadata comes from the compilation loaded through EpisodesBlockRepository. Each
 * season is then fetched with a blocking wait, merged into copied block lists off the main thread,
 * and swapped into place on the UI thread, after which the episodes listener learns which block
 * changed. Next and previous videos prefer episodes preloaded by loadNextEpisode and otherwise
 * fall back to neighbours inside the loaded blocks. updateCurrentEpisode sets the position that
 * navigation and season reloads start from.
 */
package ru.valvonex.player.model;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.valvonex.logging.L;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.player.flow.EpisodesBlockHolder;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;
import ru.valvonex.utils.ThreadUtils;

public class EpisodesHolderImpl implements EpisodesBlockHolder {
    /**
     * Longest wait, in seconds, for one season's episodes before loadSeasonSync stops waiting and
     * moves on.
     */
    private static final int LOAD_SEASON_TIMEOUT = 30;

    /**
     * Compares videos by id; passed to appendUniqOrChange when a season block that already exists
     * receives more episodes.
     */
    private static final Comparator<Video> BY_ID_VIDEO_COMPARATOR = (video, videoToCompare) -> video.getId() - videoToCompare.getId();

    private final IContent mVideoForPlay;

    private final EpisodesBlockRepository mEpisodesBlockRepository;

    /**
     * Volatile because the repository callback writes it and later calls read it; it stays null
     * until a compilation arrives, so a null result makes the next loadAllEpisodesIfNeededSync
     * load again.
     */
    private volatile IContent mCompilation;

    private OnEpisodesUpdatedListener mOnEpisodesUpdatedListener;
    private OnNextVideoLoadedListener mOnNextVideoLoadedListener;

    /**
     * Season and episode numbers of the video being played and the block index derived from them;
     * mOldSeason keeps the season before the last change so loadSeasons reloads it too.
     */
    private int mCurrentSeason;
    private int mCurrentEpisode;
    private int mCurrentBlock;
    private int mOldSeason;

    /**
     * Preloaded neighbours from loadNextEpisode; volatile since the repository callback writes
     * them while navigation reads them.
     */
    private volatile Video mNextEpisode;
    private volatile Video mPrevEpisode;

    /**
     * One list per loaded season, replaced as a whole on the UI thread instead of being changed in
     * place; mSparseEpisodeToBlock maps a running episode index across all blocks to its block
     * index.
     */
    private List<List<Video>> mEpisodes = new ArrayList<>();
    private SparseIntArray mSparseEpisodeToBlock = new SparseIntArray();

    /**
     * Available seasons in the compilation's order; block positions passed to the getters index
     * into this list.
     */
    private final List<SeasonExtraInfo> mSeasonInfos = new ArrayList<>();

    @Override
    public boolean isOffline() {
        return false;
    }

    public EpisodesHolderImpl(EpisodesBlockRepository episodesBlockRepository, IContent video) {
        Assert.assertNotNull("episodesBlockRepository == null", episodesBlockRepository);
        Assert.assertNotNull("content == null", video);

        mEpisodesBlockRepository = episodesBlockRepository;
        mVideoForPlay = video;
    }

    @Override
    public boolean isEmpty() {
        // The result is true when no block holds an episode, and also when neither a next nor a
        // previous episode has been preloaded, even if blocks are filled.
        final boolean isEmpty = !CollectionUtils.any(mEpisodes, CollectionUtils::notEmpty);
        final int nextCount = mNextEpisode == null ? 0 : 1;
        final int prevCount = mPrevEpisode == null ? 0 : 1;
        return isEmpty || nextCount + prevCount == 0;
    }

    @Override
    public int getBlocksCount() {
        return !CollectionUtils.isEmpty(mSeasonInfos) ? mSeasonInfos.size() : 0;
    }

    @Override
    public int getBlockSize(int position) {
        return CollectionUtils.getLength(getBlockForPosition(position));
    }

    @Override
    public int getCurrentBlockPosition() {
        // This index into mSeasonInfos is used as the block index into mEpisodes, which holds
        // while blocks are appended in the order loadSeasons walks mSeasonInfos; -1 when the
        // current season is not listed.
        return CollectionUtils.indexOfAccepted(mSeasonInfos, info -> info.number == mCurrentSeason);
    }

    @Override
    public int getCurrentPositionInBlock() {
        // Searches by episode number inside the block at mCurrentBlock, so it depends on
        // updateCurrentEpisode having set that block.
        return CollectionUtils.indexOfAccepted(getBlockForPosition(mCurrentBlock), video -> mCurrentEpisode == video.episode);
    }

    @Override
    public int getMinEpisodeInBlock(int position) {
        // Only the empty case is guarded; a position outside mSeasonInfos still throws from
        // List.get, as in the getters below.
        return !CollectionUtils.isEmpty(mSeasonInfos) ? mSeasonInfos.get(position).min_episode : 0;
    }

    @Override
    public int getMaxEpisodeInBlock(int position) {
        return !CollectionUtils.isEmpty(mSeasonInfos) ? mSeasonInfos.get(position).max_episode : 0;
    }

    @Override
    public int getSeasonForBlock(int position) {
        return !CollectionUtils.isEmpty(mSeasonInfos) ? mSeasonInfos.get(position).number : 0;
    }

    @Override
    public boolean isVirtualSeason(int position) {
        // A season with season_id 0 counts as virtual.
        return !CollectionUtils.isEmpty(mSeasonInfos) && mSeasonInfos.get(position).season_id == 0;
    }

    @Override
    public boolean hasNextVideo() {
        return getNextVideo() != null;
    }

    @Override
    public boolean hasPrevVideo() {
        return getPrevVideo() != null;
    }

    @Override
    public Video getEpisodeVideo(int blockPosition, int positionInBlock) {
        return CollectionUtils.get(getBlockForPosition(blockPosition), positionInBlock);
    }

    @Override
    public Video getNextVideo() {
        if (mNextEpisode != null && mNextEpisode.isAvailable()) return mNextEpisode;

        final int currentPositionInBlock = getCurrentPositionInBlock();
        // Example: in a block of 5 at position 4 the next video is the first of block
        // mCurrentBlock + 1; at position 2 it is position 3 of the same block. An unavailable
        // candidate yields null.
        final boolean atLastPositionInBlock = currentPositionInBlock == getBlockSize(mCurrentBlock) - 1;
        final Video next = atLastPositionInBlock ? getFirstEpisode(mCurrentBlock + 1) :
                getEpisodeVideo(mCurrentBlock, currentPositionInBlock + 1);
        return next != null && next.isAvailable() ? next : null;
    }

    @Override
    public Video getPrevVideo() {
        if (mPrevEpisode != null && mPrevEpisode.isAvailable()) return mPrevEpisode;

        final int currentPositionInBlock = getCurrentPositionInBlock();
        // At position 0 the previous video is the last one of the previous block; the candidate is
        // returned without an isAvailable check.
        final boolean atFirstPosition = currentPositionInBlock == 0;
        return atFirstPosition ? getLastEpisode(mCurrentBlock - 1) : getEpisodeVideo(mCurrentBlock, currentPositionInBlock - 1);
    }

    @Override
    public void updateCurrentEpisode(Video currentVideo) {
        Assert.assertNotNull("currentVideo == null", currentVideo);

        int episode = currentVideo.getEpisode();
        int season = currentVideo.getSeason();
        // Only a change of episode or season, or a negative block, recomputes state, so repeated
        // calls for the same video skip the watch-time update.
        if (mCurrentEpisode != episode || mCurrentSeason != season || mCurrentBlock < 0) {
            mOldSeason = mCurrentSeason;
            mCurrentSeason = season;
            mCurrentEpisode = episode;
            mCurrentBlock = getCurrentBlockPosition();
            // Watch times are refreshed for every video of the new current block, and only when
            // its season is in mSeasonInfos.
            if (mCurrentBlock >= 0) {
                mEpisodesBlockRepository.updateWatchTime(ArrayUtils.toArray(getBlockForPosition(mCurrentBlock), Video.class));
            }
        }
    }

    @Override
    public void dispose() {
        mEpisodesBlockRepository.dispose();
    }

    @Override
    public void setOnEpisodesUpdatedListener(OnEpisodesUpdatedListener onEpisodesUpdatedListener) {
        mOnEpisodesUpdatedListener = onEpisodesUpdatedListener;
    }

    @Override
    public void setOnNextVideoLoadedListener(OnNextVideoLoadedListener onNextVideoLoadedListener) {
        mOnNextVideoLoadedListener = onNextVideoLoadedListener;
    }

    @Override
    public void removeListeners() {
        mOnEpisodesUpdatedListener = null;
        mOnNextVideoLoadedListener = null;
    }

    @Override
    public void loadAllEpisodesIfNeededSync() {
        // The first call fetches the compilation and collects its available seasons before loading
        // them; later calls reuse the stored compilation and only reload seasons. A compilation
        // without seasons loads nothing.
        if (mCompilation == null) {
            mEpisodesBlockRepository.loadCompilation(mVideoForPlay.getCompilationId(),
                    compilation -> {
                        mCompilation = compilation;

                        if (compilation != null && compilation.hasSeasons()) {
                            for (SeasonExtraInfo season : compilation.getSeasons()) {
                                if (season != null && season.isAvailable()) {
                                    mSeasonInfos.add(season);
                                }
                            }

                            loadSeasons();
                        }
                    });
        } else {
            loadSeasons();
        }
    }

    @Override
    public void loadNextEpisode(Video currentVideo, boolean isNext) {
        mEpisodesBlockRepository.loadNextEpisode(currentVideo, loadedVideo -> {
            // The flag picks the slot to fill; only a next episode is reported, and the listener
            // is read into a local first so removeListeners cannot null it between the check and
            // the call.
            if (isNext) {
                mNextEpisode = loadedVideo;
                final OnNextVideoLoadedListener onNextVideoLoadedListener = mOnNextVideoLoadedListener;
                if (onNextVideoLoadedListener != null) {
                    onNextVideoLoadedListener.onNextVideoLoaded(mNextEpisode);
                }
            } else {
                mPrevEpisode = loadedVideo;
            }
        }, isNext);

    }

    @Override
    public void loadCompilation(int compilationId, OnCompilationLoadedListener onCompilationLoadedListener) {
        mEpisodesBlockRepository.loadCompilation(compilationId, content -> {
            if (content != null && onCompilationLoadedListener != null) {
                onCompilationLoadedListener.onCompilationLoaded(content);
            }
        });
    }

    @Override
    public String getSeasonTitle(int position) {
        final String title = mSeasonInfos.get(position).title;
        // A missing title comes back as an empty string; position is not range-checked.
        return title != null ? title : "";
    }

    @Override
    public IContent getVideoForPlay() {
        return mVideoForPlay;
    }

    @Override
    public int getTotalEpisodeCount(int blockIndex) {
        return mEpisodes != null ? mEpisodes.get(blockIndex).size() : -1;
    }

    @Override
    public int getTotalEpisodeCount() {
        return mSparseEpisodeToBlock.size();
    }

    @Override
    public int getPageIndex(int globalEpisodeIndex) {
        // An index with no entry yields 0 from SparseIntArray.get, the first block.
        return mSparseEpisodeToBlock.get(globalEpisodeIndex);
    }

    @Override
    public int getFirstEpisodeIndexInPage(int globalPageIndex) {
        // Sums the sizes of the blocks before globalPageIndex: with blocks of 3 and 2 episodes,
        // page 1 starts at 3. A page index past the last block gives -1.
        int counter = 0;
        for (int index = 0; index < mEpisodes.size(); index++) {
            if (index == globalPageIndex) return counter;
            for (int j = 0; j < mEpisodes.get(index).size(); j++) {
                counter++;
            }
        }
        return -1;
    }

    private void loadSeasonSync(final int season) {
        // The caller blocks until the callback has appended the season or the timeout runs out;
        // after a timeout the loop continues, and the callback can still append the season later.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        mEpisodesBlockRepository.loadEpisodesBlock(mCompilation, season, videos -> {
            appendEpisodesForSeason(season, videos);
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(LOAD_SEASON_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            L.e("Could not get episodes: season " + season + ", compilationId: " + (mVideoForPlay != null ? mVideoForPlay.getCompilationId() : -1), e);
        }
    }

    private void appendEpisodesForSeason(final int seasonLoaded, final Video[] newEpisodes) {
        // Must run off the main thread, because it waits for a task posted to the UI thread and
        // would otherwise block that thread against itself.
        Assert.assertFalse(ThreadUtils.isOnMainThread());

        // Serialises appends; since each waits until its lists are installed, the next append
        // copies the up-to-date mEpisodes.
        synchronized (this) {
            if (ArrayUtils.notEmpty(newEpisodes)) {
                //создаем копии списков, чтобы изменить их и не ломать списки в UI
                final List<List<Video>> newEpisodesList = new ArrayList<>();
                for (List<Video> videoList : mEpisodes) {
                    newEpisodesList.add(new ArrayList<>(videoList));
                }
                // -1 means no block holds this season yet, so a new block is added at the end.
                int seasonIndex = findSameSeasonBlockInd(seasonLoaded, newEpisodesList);

                if (seasonIndex == -1) {
                    final List<Video> newSeason = new ArrayList<>();
                    newEpisodesList.add(newSeason);
                    seasonIndex = newEpisodesList.size() - 1;
                    Collections.addAll(newSeason, newEpisodes);
                } else {
                    CollectionUtils.appendUniqOrChange(true, newEpisodesList.get(seasonIndex), newEpisodes, BY_ID_VIDEO_COMPARATOR);
                }

                final List<Video> seasonForUpdate = newEpisodesList.get(seasonIndex);
                // Orders by episode number, descending when the played content asks for reverse
                // order: episodes 3, 1, 2 become 1, 2, 3, or 3, 2, 1.
                Collections.sort(seasonForUpdate, (video, videoToCompare) -> {
                    final boolean reverseSortOrder = mVideoForPlay.isReverseSortOrder();
                    return reverseSortOrder ? videoToCompare.getEpisode() - video.getEpisode() : video.getEpisode() - videoToCompare.getEpisode();
                });

                newEpisodesList.set(seasonIndex, seasonForUpdate);

                // Built on a clone so the UI keeps reading the old map until the swap;
                // SparseIntArray.append on an existing key falls back to put, so earlier indexes
                // are overwritten with their new block.
                final SparseIntArray newEpisodeToBlockArray = mSparseEpisodeToBlock.clone();
                fillMaps(newEpisodesList, newEpisodeToBlockArray);

                final CountDownLatch countDownLatch = new CountDownLatch(1);

                final int finalSeasonIndex = seasonIndex;
                // Both structures are replaced together on the UI thread, and the latch is
                // released before the listener runs.
                ThreadUtils.runOnUiThread(() -> {
                    mEpisodes = newEpisodesList;
                    mSparseEpisodeToBlock = newEpisodeToBlockArray;
                    countDownLatch.countDown();
                    final OnEpisodesUpdatedListener onEpisodesUpdatedListener = mOnEpisodesUpdatedListener;
                    if (onEpisodesUpdatedListener != null) {
                        onEpisodesUpdatedListener.onEpisodesUpdated(finalSeasonIndex);
                    }
                });

                try {
                    // Waits with no timeout, so this thread stays blocked until the UI thread runs
                    // the posted task.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadSeasons() {
        // A season is loaded when it is current, when it was current before the last episode
        // change, or when no block for it has a first episode yet; other loaded seasons are
        // skipped.
        for (SeasonExtraInfo season : mSeasonInfos) {
            if (season != null && season.isAvailable()) {
                final int seasonNumber = season.number;
                final boolean needsLoad = seasonNumber == mCurrentSeason || seasonNumber == mOldSeason
                        || getFirstEpisode(findSameSeasonBlockInd(seasonNumber, mEpisodes)) == null;
                if (needsLoad) {
                    loadSeasonSync(seasonNumber);
                }
            }
        }
    }

    /**
     * Maps each running episode index to its block: blocks of 3 and 2 episodes give 0, 1, 2 -> 0
     * and 3, 4 -> 1. The inner loop only counts and never reads the videos.
     */
    private static void fillMaps(List<List<Video>> episodesList, SparseIntArray episodeToBlocks) {
        int episodeCount = 0;
        for (int seasonBlockIndex = 0; seasonBlockIndex < episodesList.size(); seasonBlockIndex++) {
            for (int blockIndex = 0; blockIndex < episodesList.get(seasonBlockIndex).size(); blockIndex++) {
                episodeToBlocks.append(episodeCount, seasonBlockIndex);
                episodeCount++;
            }
        }
    }

    private static int findSameSeasonBlockInd(int season, List<List<Video>> add) {
        // -1 when no block passes; appendEpisodesForSeason treats that as a new season.
        return CollectionUtils.indexOfAccepted(add, newEpisodesBlock -> CollectionUtils.checkFirst(newEpisodesBlock, video -> video.season == season));
    }

    private List<Video> getBlockForPosition(int position) {
        return CollectionUtils.get(mEpisodes, position);
    }

    private Video getLastEpisode(int position) {
        return CollectionUtils.getLast(getBlockForPosition(position));
    }

    private Video getFirstEpisode(int position) {
        return getEpisodeVideo(position, 0);
    }
}
