package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Adaptive track selection that mixes video MIME types only where the video renderer can switch between them. */
public class IviTrackSelector extends DefaultTrackSelector {

    public IviTrackSelector(final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory, final int mixedMimeTypeAdaptationSupport) {
        super(adaptiveTrackSelectionFactory);
        setParameters(buildUponParameters().setAllowVideoMixedMimeTypeAdaptiveness(
                mixedMimeTypeAdaptationSupport != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED));
    }
}
