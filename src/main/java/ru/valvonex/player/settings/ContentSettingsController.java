/*
 * Keeps three user choices, the localization id, subtitle id and quality key, in volatile fields,
 * and turns them together with PlayerSettings and a VideoDescriptor into a ContentSource. Every
 * selection builds a MediaFilter from the adapter factory for the given settings and takes the
 * first file the filter keeps. select and selectDownloads share the private select, differing only
 * in the quality key they pass and in the formats they exclude. selectAdv skips localization,
 * quality and subtitles entirely.
 */
package ru.valvonex.player.settings;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.player.adapter.MediaAdapterProvider;
import ru.valvonex.player.adapter.RemotePlayerAdapterProvider;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.tools.PreferencesManager;

/**
 * Remembers the localization, quality and subtitles the user chose and picks from a descriptor
 * the file to play: the chosen (or default) quality of the chosen localization, in the most
 * preferred format the current player can play. Qualities and subtitles that need a subscription
 * are skipped for a user without one.
 */
public class ContentSettingsController {
    /**
     * Preference key under which the default quality's ordinal is stored; getDefaultQuality reads
     * it.
     */
    public static final String PREF_CURRENT_QUALITY = "preference_current_quality";
    /**
     * Marks no choice in the id fields; it is handed unchanged to the descriptor's localization
     * lookup and compared against subtitle ids.
     */
    public static final int NOT_SELECTED = -1;

    /** What to play: the file, its subtitles and the localization and quality they come from. */
    public static class ContentSource {
        public final MediaFile MediaFile;
        /**
         * The private select fills this and Subtitle with the same object, while selectAdv leaves
         * both null.
         */
        public final Subtitle SubtitlesFile;
        public final DescriptorLocalization Localization;
        public final Quality Quality;
        public final Subtitle Subtitle;

        public ContentSource(MediaFile mediaFile, Subtitle subtitlesFile, DescriptorLocalization localization,
                             Quality quality, Subtitle subtitle) {
            MediaFile = mediaFile;
            SubtitlesFile = subtitlesFile;
            Localization = localization;
            Quality = quality;
            Subtitle = subtitle;
        }
    }

    private final MediaAdapterProvider mMediaAdapterProvider;
    private final RemotePlayerAdapterProvider mRemotePlayerAdapterProvider;
    private final RemoteDeviceController mRemoteDeviceController;
    private final ICurrentUserProvider mCurrentUserProvider;
    /**
     * Volatile so that a choice made on one thread is seen by a later select on another; the three
     * fields are written and read independently.
     */
    private volatile int mCurrentLocalizationId = NOT_SELECTED;
    private volatile int mCurrentSubtitlesId = NOT_SELECTED;
    private volatile String mCurrentQualityKey = null;

    /** With a previous controller, the user's choices carry over to the next content. */
    public ContentSettingsController(final MediaAdapterProvider mediaAdapterProvider,
                                     final RemotePlayerAdapterProvider remotePlayerAdapterProvider,
                                     final RemoteDeviceController remoteDeviceController,
                                     final ICurrentUserProvider currentUserProvider,
                                     final ContentSettingsController previous) {
        mMediaAdapterProvider = mediaAdapterProvider;
        mRemotePlayerAdapterProvider = remotePlayerAdapterProvider;
        mRemoteDeviceController = remoteDeviceController;
        mCurrentUserProvider = currentUserProvider;
        if (previous != null) {
            mCurrentLocalizationId = previous.mCurrentLocalizationId;
            mCurrentSubtitlesId = previous.mCurrentSubtitlesId;
            // All three choices are copied, so the new controller starts with whatever the
            // previous one had, including NOT_SELECTED and a null key.
            mCurrentQualityKey = previous.mCurrentQualityKey;
        }
    }

    /** The quality set as the default, stored as the quality's ordinal; AUTO when unset. */
    public static ContentQuality getDefaultQuality() {
        final PreferencesManager preferences = PreferencesManager.getInst();
        // With no PreferencesManager instance the ordinal is 0, the same as an unset preference.
        // An out-of-range value such as -1, or one at or past the number of qualities, falls back
        // to AUTO, while a stored 2 gives values[2].
        final int ordinal = preferences == null ? 0 : preferences.get(PREF_CURRENT_QUALITY, 0);
        final ContentQuality[] values = ContentQuality.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : ContentQuality.AUTO;
    }

    public int getCurrentLocalizationId() {
        return mCurrentLocalizationId;
    }

    public int getCurrentSubtitlesId() {
        return mCurrentSubtitlesId;
    }

    public String getCurrentQualityKey() {
        return mCurrentQualityKey;
    }

    /** True while the user has not chosen a quality himself. */
    public boolean isQualityRecommended() {
        return mCurrentQualityKey == null;
    }

    /** An empty localization (no type) goes back to the descriptor's first one. */
    public void setLocalization(final DescriptorLocalization localization) {
        // A null localization and one with no type both clear the choice to NOT_SELECTED;
        // otherwise the type's id is stored.
        mCurrentLocalizationId = localization == null || localization.localizationType == null
                ? NOT_SELECTED : localization.localizationType.id;
    }

    public void setQuality(final Quality quality) {
        // Null clears the key, which makes isQualityRecommended true again and lets select fall
        // back to the stored default quality.
        mCurrentQualityKey = quality == null ? null : quality.qualityKey;
    }

    /** An empty subtitle (id 0) turns subtitles off. */
    public void setSubtitles(final Subtitle subtitle) {
        // A null subtitle stores NOT_SELECTED, and any other subtitle stores its id as is; select
        // later matches subtitles against that id.
        mCurrentSubtitlesId = subtitle == null ? NOT_SELECTED : subtitle.id;
    }

    private boolean isAllowed(final boolean restricted, final boolean requiresSubscription) {
        // Unrestricted items always pass. A restricted item passes only when its restriction is by
        // subscription and a user provider reports an active subscription, so restricted with
        // requiresSubscription false is always refused, as is any restricted item when no provider
        // is set.
        return !restricted || (requiresSubscription && mCurrentUserProvider != null && mCurrentUserProvider.hasActiveSubscription());
    }

    private MediaFilter getFilter(final PlayerSettings settings) {
        // A new factory and filter are built on every call from the given settings, restricted to
        // MediaFile.
        return mMediaAdapterProvider.getMediaFilter(
                mMediaAdapterProvider.getFactory(settings, mRemotePlayerAdapterProvider, mRemoteDeviceController), MediaFile.class);
    }

    private static MediaFile[] exclude(final MediaFile[] files, final Class<? extends MediaFormat>[] excluded) {
        // A null array or a null exclusion list returns the input array itself, with nothing
        // removed.
        if (files == null || excluded == null) return files;
        final List<MediaFile> result = new ArrayList<>();
        for (final MediaFile file : files) {
            boolean isExcluded = false;
            for (final Class<? extends MediaFormat> formatClass : excluded) {
                // A file is dropped when its format is an instance of any excluded class;
                // isInstance(null) is false, so null entries and files without a format are kept.
                isExcluded |= formatClass.isInstance(file == null ? null : file.getContentFormat());
            }
            if (!isExcluded) result.add(file);
        }
        return result.toArray(new MediaFile[0]);
    }

    /** The content to play from the descriptor, or null when nothing in it can be played. */
    public ContentSource select(final PlayerSettings settings, final VideoDescriptor descriptor) {
        final ContentQuality defaultQuality = getDefaultQuality();
        // Quality key precedence: the user's own key first, then the stored default's suffix, then
        // null when the default is AUTO, which means take the first playable quality.
        return select(settings, descriptor, mCurrentQualityKey != null ? mCurrentQualityKey
                : defaultQuality == ContentQuality.AUTO ? null : defaultQuality.getSuffix(), null);
    }

    public ContentSource selectDownloads(final PlayerSettings settings, final VideoDescriptor descriptor, final ContentQuality quality,
                                         final Class<? extends MediaFormat>[] excludedFormats) {
        // A null or AUTO quality means no preference; any other quality is matched through its
        // suffix.
        return select(settings, descriptor, quality == null || quality == ContentQuality.AUTO ? null : quality.getSuffix(), excludedFormats);
    }

    public ContentSource selectAdv(final PlayerSettings settings, final MediaFile[] files) {
        final List<MediaFile> playable = getFilter(settings).filter(files);
        // Takes the first element of the filtered list with no localization, quality or subtitle
        // attached, or returns null when the filter keeps nothing.
        return playable.isEmpty() ? null : new ContentSource(playable.get(0), null, null, null, null);
    }

    private ContentSource select(final PlayerSettings settings, final VideoDescriptor descriptor, final String qualityKey,
                                 final Class<? extends MediaFormat>[] excludedFormats) {
        if (descriptor == null) return null;
        // The stored id goes to the descriptor as is, NOT_SELECTED included.
        final DescriptorLocalization localization = descriptor.getLocalizationById(mCurrentLocalizationId);
        // No matching localization, or one without a qualities list, leaves nothing to play.
        if (localization == null || localization.qualities == null) return null;
        final MediaFilter filter = getFilter(settings);
        Quality selectedQuality = null;
        MediaFile selectedFile = null;
        for (final Quality quality : localization.qualities) {
            if (quality == null || !isAllowed(quality.isRestricted(), quality.isRestrictedBySubscription())) continue;
            final List<MediaFile> files = filter.filter(exclude(quality.files, excludedFormats));
            if (files.isEmpty()) continue;
            // The key comparison ignores case.
            final boolean isWanted = qualityKey != null && qualityKey.equalsIgnoreCase(quality.qualityKey);
            // The first playable quality is held as a fallback, a later one replaces it only when
            // its key matches, and a match ends the scan. For example, with SD, HD and FHD all
            // playable and key "hd", SD is taken, then HD replaces it and FHD is never examined;
            // with a null key SD stays.
            if (selectedFile == null || isWanted) {
                selectedQuality = quality;
                selectedFile = files.get(0);
                if (isWanted) break;
            }
        }
        // Null when every quality was refused, had no files, or had all its files excluded or
        // filtered out.
        if (selectedFile == null) return null;
        Subtitle selectedSubtitle = null;
        if (localization.subtitles != null) {
            for (final Subtitle subtitle : localization.subtitles) {
                if (subtitle == null || !isAllowed(subtitle.isRestricted(), subtitle.isRestrictedBySubscription())) continue;
                // The scan runs to the end, so a subtitle with the chosen id always takes over,
                // while a forced one is taken only if nothing is picked yet. Forced F then chosen
                // C ends on C, and chosen C then forced F also stays C; with no id match the first
                // allowed forced subtitle is used.
                if (subtitle.id == mCurrentSubtitlesId || (selectedSubtitle == null && subtitle.force)) {
                    selectedSubtitle = subtitle;
                }
            }
        }
        return new ContentSource(selectedFile, selectedSubtitle,
                localization, selectedQuality, selectedSubtitle);
    }
}
