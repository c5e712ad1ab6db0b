/*
 * Contract for an object that holds a content's episodes grouped into seasons and numbered blocks
 * (pages). It answers count, position and neighbour queries, loads episodes and single episode
 * videos, and reports through the nested listener interfaces.
 * PlaybackFlowController.FlowEpisodesProviderFactory hands out instances, with separate online and
 * offline variants.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;

public interface EpisodesBlockHolder {
    /**
     * Додає {@link OnEpisodesUpdatedListener}.
     */
    void setOnEpisodesUpdatedListener(final OnEpisodesUpdatedListener onEpisodesUpdatedListener);

    void removeListeners();

    int getPageIndex(int position);

    boolean hasNextVideo();

    boolean hasPrevVideo();

    Video getNextVideo();

    Video getPrevVideo();

    int getTotalEpisodeCount();

    int getTotalEpisodeCount(int seasonIndex);

    int getBlocksCount();

    int getBlockSize(int blockIndex);

    int getCurrentBlockPosition();

    int getCurrentPositionInBlock();

    int getFirstEpisodeIndexInPage(int pageIndex);

    int getSeasonForBlock(int blockIndex);

    int getMinEpisodeInBlock(int blockIndex);

    int getMaxEpisodeInBlock(int blockIndex);

    boolean isVirtualSeason(int seasonIndex);

    String getSeasonTitle(final int seasonIndex);

    void loadAllEpisodesIfNeededSync();

    void updateCurrentEpisode(
            final Video video);

    void loadNextEpisode(
            final Video video, boolean nextClickAutoPlay);

    /**
     * Looks an episode up by season number and episode number, while the block queries above take
     * block or page indexes.
     */
    Video getEpisodeVideo(int seasonNumber, int number);

    void dispose();

    boolean isOffline();

    boolean isEmpty();

    interface OnEpisodesUpdatedListener {

        void onEpisodesUpdated(int blockNumber);
    }

    interface OnNextVideoLoadedListener {

        void onNextVideoLoaded(
                final Video nextVideo);
    }

    /**
     * loadCompilation takes this listener per call rather than through a setter, so each
     * compilation request gets its own callback, which receives the result as IContent.
     */
    interface OnCompilationLoadedListener {

        void onCompilationLoaded(IContent compilation);
    }

    interface OnSeasonLoadedListener {

        void onSeasonLoaded();
    }

    void setOnNextVideoLoadedListener(OnNextVideoLoadedListener listener);
    IContent getVideoForPlay();

    /**
     * Метод для загрузки подборки.<br/>
     */
    void loadCompilation(int compilationId, OnCompilationLoadedListener listener);
}
