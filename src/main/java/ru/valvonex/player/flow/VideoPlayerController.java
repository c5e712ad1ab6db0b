package ru.valvonex.player.flow;

import ru.valvonex.models.content.Video;

/** Choosing what plays: a given content, the current one again, the next or the previous. */
public interface VideoPlayerController {

    void playContent();

    void playContent(int compilationId, int contentId, int startPositionSec, Video video, boolean autoStart, boolean isForTrailer);

    void reloadCurrentVideo(boolean toOffline, int positionSec, int qualityId, int trackId);

    void playNextContent();

    void playPrevContent();

    Video getNextContent();
}
