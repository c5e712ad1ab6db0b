/*
 * Parses format names into shared format objects and answers questions about them. fromName
 * uppercases the name, splits it on '-' and strips a trailing quality suffix. It then picks a
 * family from the first word and the remaining words, and has that family copy itself at the
 * parsed quality. Every instance passes through get, which keeps the first object per class and
 * quality in a concurrent map. As a result, fromName hands back one object for each class and
 * quality. The static helpers all call fromName, and an unknown name matches none of them.
 */
package ru.valvonex.models.format;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A playable format: a family (one subclass per family) at one quality step. A name is the
 * family's words joined by '-', optionally ending in a quality suffix of {@link ContentQuality}
 * ("MP4-hd720", "DASH-WIDEVINE", "HLS-AES-shq"); "MDRM" counts as Widevine. Without a suffix the
 * format is adaptive (quality AUTO). Instances are unique per family and quality.
 */
public abstract class MediaFormat extends ContentFormat {
    private static final Map<String, MediaFormat> INSTANCES = new ConcurrentHashMap<>();

    public final ContentQuality Quality;

    protected MediaFormat(String family, ContentQuality quality) {
        super(quality == ContentQuality.AUTO ? family : family + "-" + quality.getSuffix());
        Quality = quality;
    }

    abstract MediaFormat copy(ContentQuality quality);

    @SuppressWarnings("unchecked")
    static <F extends MediaFormat> F get(F prototype) {
        // The key joins the class name and the quality, as in
        // "ru.valvonex.models.format.DashWidevine:HD_720". putIfAbsent keeps the first prototype,
        // and any later duplicate is dropped.
        final String key = prototype.getClass().getName() + ':' + prototype.Quality;
        final MediaFormat found = INSTANCES.putIfAbsent(key, prototype);
        return found != null ? (F) found : prototype;
    }

    public boolean isUhd() {
        return Quality == ContentQuality.ULTRA_HD_4K;
    }

    public boolean isHdr() {
        return false;
    }

    public boolean isAdaptive() {
        return Quality == ContentQuality.AUTO;
    }

    public boolean isDrm() {
        return false;
    }

    public static MediaFormat fromName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps uppercasing independent of the device language, so the words compare
        // reliably against the fixed family words.
        final String[] words = name.toUpperCase(Locale.ROOT).split("-");
        ContentQuality quality = ContentQuality.AUTO;
        int count = words.length;
        for (ContentQuality q : ContentQuality.values()) {
            // The count > 1 check stops a lone word from being read as a suffix. For "MP4-hi", HI
            // matches HIGH, count drops to 1, and no family words remain.
            if (q != ContentQuality.AUTO && count > 1 && q.getSuffix().equalsIgnoreCase(words[count - 1])) {
                quality = q;
                count--;
                break;
            }
        }
        // The family words skip the first word and the suffix, and their order does not matter:
        // "DASH-ADAPTIVE-WIDEVINE" and "DASH-WIDEVINE-ADAPTIVE" give the same result.
        final Set<String> set = new HashSet<>(Arrays.asList(words).subList(1, count));
        final MediaFormat family;
        switch (words[0]) {
            case "MP4":
                family = Mp4.LOW;
                break;
            case "HLS":
                family = set.contains("AES") ? HlsAes.AUTO : Hls.AUTO;
                break;
            case "WIDEVINE":
                family = Widevine.AUTO;
                break;
            case "DASH":
                // Widevine words are tested first, so they outrank PLAYREADY, HEVC and every later
                // check.
                if (set.contains("WIDEVINE") || set.contains("MDRM")) {
                    family = set.contains("ADAPTIVE") ? DashWidevineAdaptive.AUTO
                            : set.contains("SINGLE") ? DashWidevineSingle.AUTO : DashWidevine.AUTO;
                } else if (set.contains("PLAYREADY")) {
                    family = DashPlayready.AUTO;
                } else if (set.contains("HEVC")) {
                    family = set.contains("DD") ? DashHevcDd.AUTO : DashHevc.AUTO;
                } else if (set.contains("ADAPTIVE")) {
                    family = DashAdaptive.AUTO;
                } else if (set.contains("SINGLE")) {
                    family = DashSingle.AUTO;
                } else {
                    family = Dash.AUTO;
                }
                break;
            // Any other first word gives null.
            default:
                return null;
        }
        // A family constant already at the parsed quality is returned as it is. Otherwise copy
        // builds a prototype and get swaps in the registered object, so "HLS-shq" always yields
        // one shared Hls at SUPER_HIGH.
        return family.Quality == quality ? family : get(family.copy(quality));
    }

    /**
     * For an unknown name, isAdaptive and isSingleBitrate both answer false, so they are not exact
     * opposites.
     */
    public static boolean isAdaptive(String name) {
        final MediaFormat format = fromName(name);
        return format != null && format.isAdaptive();
    }

    public static boolean isSingleBitrate(String name) {
        final MediaFormat format = fromName(name);
        return format != null && !format.isAdaptive();
    }

    public static boolean isDrm(String name) {
        final MediaFormat format = fromName(name);
        return format != null && format.isDrm();
    }

    public static boolean isDashWidevine(String name) {
        final MediaFormat format = fromName(name);
        return format instanceof DashWidevine || format instanceof DashWidevineSingle || format instanceof DashWidevineAdaptive;
    }

    public static boolean isDashPlayready(String name) {
        return fromName(name) instanceof DashPlayready;
    }

    public static boolean isMp4(String name) {
        return fromName(name) instanceof Mp4;
    }
}
