/*
 * Wraps a DefaultBandwidthMeter and gives out a BandwidthMeter whose bitrate estimate is held at
 * or below the configured limit. Transfers are measured by the inner meter, which is also the
 * transfer listener returned by both accessors. Listener registration is passed through to the
 * inner meter unchanged, so only the estimate is changed.
 */
package ru.valvonex.framework.media.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A bandwidth meter whose estimate is capped, so adaptive playback never asks for more than the
 * limit (0 means no limit).
 */
public class LimitedBandwidthMeter {

    private final DefaultBandwidthMeter mMeter;
    private final long mLimitBitsPerSecond;
    private final BandwidthMeter mBandwidthMeter = new BandwidthMeter() {
        @Override
        public long getBitrateEstimate() {
            final long estimate = mMeter.getBitrateEstimate();
            // For example, with a limit of 2,000,000 and an estimate of 5,000,000 the result is
            // 2,000,000; with a limit of 0 or below, the raw estimate is returned.
            return mLimitBitsPerSecond > 0 ? Math.min(estimate, mLimitBitsPerSecond) : estimate;
        }

        @Override
        public TransferListener getTransferListener() {
            // Returning the inner meter means the transfers it observes feed the estimate that is
            // capped above.
            return mMeter;
        }

        @Override
        public void addEventListener(final android.os.Handler eventHandler, final EventListener eventListener) {
            mMeter.addEventListener(eventHandler, eventListener);
        }

        @Override
        public void removeEventListener(final EventListener eventListener) {
            mMeter.removeEventListener(eventListener);
        }
    };

    public LimitedBandwidthMeter(final Context context, final long limitBitsPerSecond) {
        mMeter = new DefaultBandwidthMeter.Builder(context).build();
        mLimitBitsPerSecond = limitBitsPerSecond;
    }

    public BandwidthMeter getBandwidthMeter() {
        return mBandwidthMeter;
    }

    /**
     * This is the same object the wrapper reports, so data sources given this listener update the
     * capped estimate.
     */
    public TransferListener getTransferListener() {
        return mMeter;
    }
}
