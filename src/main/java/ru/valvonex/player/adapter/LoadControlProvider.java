/*
 * Builds the load control for streamed playback, with fixed buffer thresholds in milliseconds.
 */
package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** Buffering of online playback: up to a minute ahead, playback starts after 4 s buffered. */
public final class LoadControlProvider {
    /**
     * Loading keeps at least 15 s buffered and stops at 60 s; playback starts, and resumes after a
     * stall, once 4 s are buffered.
     */
    private static final int MIN_BUFFER_MS = 15000;
    private static final int MAX_BUFFER_MS = 60000;
    private static final int BUFFER_FOR_PLAYBACK_MS = 4000;
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 4000;

    private LoadControlProvider() {
    }

    public static LoadControl getOnlineLoadControl() {
        // The allocator trims its memory on reset (the true argument) and hands out segments of
        // the library's default size.
        return new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(MIN_BUFFER_MS, MAX_BUFFER_MS, BUFFER_FOR_PLAYBACK_MS, BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .build();
    }
}
