/*
 * Extends ExoPlayer's MediaCodec video renderer so the output-surface workaround can be forced on
 * listed devices. Names are matched case-insensitively against Build.DEVICE and Build.MODEL, and
 * when none matches, the library's own check decides.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * The video renderer with the output-surface workaround (release and recreate the codec on a
 * surface change) also applied on the devices the version settings list, by device or model name.
 */
public class WorkaroundMediaCodecVideoRenderer extends MediaCodecVideoRenderer {
    /**
     * May be null or hold null entries; both cases are skipped.
     */
    private final String[] mDevicesToWorkaround;

    public WorkaroundMediaCodecVideoRenderer(final Context context, final String[] devicesToWorkaround,
                                             final MediaCodecSelector mediaCodecSelector, final long allowedJoiningTimeMs,
                                             final boolean enableDecoderFallback, final Handler eventHandler,
                                             final VideoRendererEventListener eventListener, final int maxDroppedFramesToNotify) {
        // Every other argument is passed unchanged to the library renderer.
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
        mDevicesToWorkaround = devicesToWorkaround;
    }

    /**
     * A single match turns the workaround on for every codec on that device; the codec name is
     * used only by the library check.
     */
    @Override
    protected boolean codecNeedsSetOutputSurfaceWorkaround(final String name) {
        if (mDevicesToWorkaround != null) {
            for (final String device : mDevicesToWorkaround) {
                if (device != null && (device.equalsIgnoreCase(Build.DEVICE) || device.equalsIgnoreCase(Build.MODEL))) {
                    return true;
                }
            }
        }
        return super.codecNeedsSetOutputSurfaceWorkaround(name);
    }
}
