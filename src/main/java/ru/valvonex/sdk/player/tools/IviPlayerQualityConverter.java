/*
 * Converts between the SDK enum IviPlayerQuality and the content model's ContentQuality, and from
 * quality-key suffixes to the SDK enum. Three fixed tables are built when the class loads: two
 * keyed by enum ordinal and one keyed by ContentQuality suffix. All three pair NORMAL with HIGH
 * and HIGH with SUPER_HIGH, not by matching names. Each lookup returns null for a null input or
 * for a value its table lacks.
 */
package ru.valvonex.sdk.player.tools;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.models.content.Quality;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.utils.ArrayUtils;

public final class IviPlayerQualityConverter {

    /**
     * Ordinals are read when the class loads, so reordering either enum keeps the tables
     * consistent, but a newly added constant has no entry and converts to null.
     */
    private static final SparseArray<ContentQuality> SDK_TO_CONTENT_MAP = new SparseArray<ContentQuality>() {
        {
            put(IviPlayerQuality.AUTO.ordinal(),   ContentQuality.AUTO);
            put(IviPlayerQuality.LOW.ordinal(),    ContentQuality.LOW);
            put(IviPlayerQuality.NORMAL.ordinal(), ContentQuality.HIGH);
            put(IviPlayerQuality.HIGH.ordinal(),   ContentQuality.SUPER_HIGH);
            put(IviPlayerQuality.HD720.ordinal(),  ContentQuality.HD_720);
            put(IviPlayerQuality.HD1080.ordinal(), ContentQuality.HD_1080);
            put(IviPlayerQuality.UHD4K.ordinal(),  ContentQuality.ULTRA_HD_4K);
        }
    };

    private static final SparseArray<IviPlayerQuality> CONTENT_TO_SDK_MAP = new SparseArray<IviPlayerQuality>() {
        {
            put(ContentQuality.AUTO.ordinal(),       IviPlayerQuality.AUTO);
            put(ContentQuality.LOW.ordinal(),        IviPlayerQuality.LOW);
            put(ContentQuality.HIGH.ordinal(),       IviPlayerQuality.NORMAL);
            put(ContentQuality.SUPER_HIGH.ordinal(), IviPlayerQuality.HIGH);
            put(ContentQuality.HD_720.ordinal(),     IviPlayerQuality.HD720);
            put(ContentQuality.HD_1080.ordinal(),    IviPlayerQuality.HD1080);
            put(ContentQuality.ULTRA_HD_4K.ordinal(),IviPlayerQuality.UHD4K);
        }
    };

    /**
     * Maps a ContentQuality suffix to the SDK quality; fromQualities and fromQualitySuffix both
     * look up here.
     */
    private static final Map<String, IviPlayerQuality> SDK_QUALITIES = new HashMap<String, IviPlayerQuality>() {
        {
            put(ContentQuality.AUTO.getSuffix(),       IviPlayerQuality.AUTO);
            put(ContentQuality.LOW.getSuffix(),        IviPlayerQuality.LOW);
            put(ContentQuality.HIGH.getSuffix(),       IviPlayerQuality.NORMAL);
            put(ContentQuality.SUPER_HIGH.getSuffix(), IviPlayerQuality.HIGH);
            put(ContentQuality.HD_720.getSuffix(),     IviPlayerQuality.HD720);
            put(ContentQuality.HD_1080.getSuffix(),    IviPlayerQuality.HD1080);
            put(ContentQuality.ULTRA_HD_4K.getSuffix(),IviPlayerQuality.UHD4K);
        }
    };

    public static ContentQuality fromSdk(final IviPlayerQuality quality) {
        return quality != null ? SDK_TO_CONTENT_MAP.get(quality.ordinal()) : null;
    }

    public static IviPlayerQuality fromContent(final ContentQuality quality) {
        return quality != null ? CONTENT_TO_SDK_MAP.get(quality.ordinal()) : null;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one entry for each quality
     * whose first file maps to an SDK quality, so the list can be empty or hold repeats. An
     * adaptive first file gives AUTO; any other format name goes through
     * ContentQuality.fromFormatName to a suffix, and unknown suffixes are dropped. For example,
     * [null, adaptive quality, quality with no files] yields [AUTO].
     */
    public static List<IviPlayerQuality> fromQualities(Quality[] qualities) {
        if (ArrayUtils.isEmpty(qualities)) {
            return null;
        }

        final List<IviPlayerQuality> sdkQualities = new ArrayList<>();
        for (Quality q : qualities) {
            if (q == null || ArrayUtils.isEmpty(q.files)){
                continue;
            }

            final MediaFile mediaFile = q.files[0];
            if (MediaFormat.isAdaptive(mediaFile.content_format)) {
                // we have sdk-level auto mode
                sdkQualities.add(SDK_QUALITIES.get(ContentQuality.AUTO.getSuffix()));
            } else {
                final String suffix = ContentQuality
                        .fromFormatName(mediaFile.content_format).getSuffix();

                final IviPlayerQuality qual = SDK_QUALITIES.get(suffix);
                if (qual !=null) sdkQualities.add(qual);
            }
        }

        return sdkQualities;
    }

    /**
     * Lowercases the suffix before the lookup.
     */
    public static IviPlayerQuality fromQualitySuffix(final String suffix) {
        return suffix != null ? SDK_QUALITIES.get(suffix.toLowerCase()) : null;
    }
}
