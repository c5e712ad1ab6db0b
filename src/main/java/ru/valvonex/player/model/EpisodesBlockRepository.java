package ru.valvonex.player.model;

import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Video;

/** Where the episodes holder loads a compilation, its seasons' episodes and neighbour episodes from. */
public interface EpisodesBlockRepository {

    interface Callback<T> {
        void onLoaded(T result);
    }

    void loadCompilation(int compilationId, Callback<IContent> callback);

    void loadEpisodesBlock(IContent compilation, int season, Callback<Video[]> callback);

    void loadNextEpisode(Video currentVideo, Callback<Video> callback, boolean isNext);

    void updateWatchTime(Video[] videos);

    void dispose();
}
