package ru.valvonex.player.flow;

import ru.valvonex.player.model.PlaybackProblems;

/** Receives the details of playback failures. */
public interface PlaybackProblemsListener {
    void onPlaybackProblem(PlaybackProblems playbackProblems);
}
