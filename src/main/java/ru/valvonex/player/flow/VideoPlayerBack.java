/*
 * A class that is never instantiated and only holds the SettingsProvider contract. Through it, the
 * settings side reads the app and version info, the current content and its content formats. It
 * also reads, per localization, the full, available and subscription-only lists of localizations,
 * subtitles, qualities and resolution groups.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.IContent;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.player.model.HolderSettingsProvider;

/** The player's settings side: what the settings screen may offer for the content being played. */
public final class VideoPlayerBack {

    /**
     * Private so that no instance is ever made; the class exists only to hold the nested
     * interface.
     */
    private VideoPlayerBack() {
    }

    /** Localizations, subtitles, qualities and resolution groups: all, available, or needing a subscription. */
    public interface SettingsProvider {
        int getAppVersion();

        VersionInfo getVersionInfo();

        IContent getContent();

        DescriptorLocalization[] getLocalizations();

        DescriptorLocalization[] getAvailableLocalizations();

        DescriptorLocalization[] getLocalizationsRequireSubscription();

        DescriptorLocalization getLocalizationById(int id);

        /**
         * Per-localization lookups such as this one take a localization id, the same kind of id
         * getLocalizationById accepts, so their answers follow the localization being asked about.
         */
        Subtitle[] getSubtitles(int localizationId);

        Subtitle[] getAvailableSubtitles(int localizationId);

        Subtitle[] getSubtitlesIfForcedExists(int localizationId);

        Subtitle[] getSubtitlesRequireSubscription(int localizationId);

        Quality[] getQualities(int localizationId);

        Quality[] getAvailableQualities(int localizationId);

        Quality[] getQualitiesRequireSubscription(int localizationId);

        /**
         * Unlike the other quality lookups, this one works on an array the caller passes in rather
         * than on a localization id.
         */
        Quality[] getPaidQualities(Quality[] qualities);

        HolderSettingsProvider.ResolutionGroup[] getResolutionGroups(int localizationId);

        HolderSettingsProvider.ResolutionGroup[] getAvailableResolutionGroups(int localizationId);

        HolderSettingsProvider.ResolutionGroup[] getResolutionGroupsRequireSubscription(int localizationId);

        /**
         * Takes no localization id, so its answer covers the whole content rather than one
         * localization.
         */
        VideoFull.ContentFormatsWithAvailability[] getContentFormatsWithAvailability();
    }
}
