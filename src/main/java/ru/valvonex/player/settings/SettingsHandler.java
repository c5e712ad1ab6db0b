package ru.valvonex.player.settings;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.DescriptorLocalization;
import ru.valvonex.models.content.Quality;
import ru.valvonex.models.content.Subtitle;

/** Receives the quality, subtitles and localization the user picks in the player settings. */
public interface SettingsHandler {
    void setQuality(int compilationId, VersionInfo version, Quality quality);

    void setSubtitles(int compilationId, VersionInfo version, Subtitle subtitle);

    void setLocalization(int compilationId, VersionInfo version, DescriptorLocalization localization);
}
