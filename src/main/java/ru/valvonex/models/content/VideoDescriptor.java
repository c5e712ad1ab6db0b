package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.processor.Value;

/** What the player needs to play one video: localizations with their files, ad marks, pixels. */
public class VideoDescriptor extends BaseValue {
    /** Share of the duration after which the video counts as watched out, in percent. */
    private static final int WATCHED_OUT_PERCENT = 95;

    @Value public DescriptorLocalization[] localizations;
    /** Seconds at which midroll blocks start. */
    @Value public int[] midroll;
    @Value(jsonKey = "pixel_audits") public PixelAudit[] pixelAudits;

    /** The localization with the type id, else the first one; null without localizations. */
    public DescriptorLocalization getLocalizationById(int id) {
        if (localizations == null || localizations.length == 0) {
            return null;
        }
        for (DescriptorLocalization localization : localizations) {
            if (localization != null && localization.localizationType != null && localization.localizationType.id == id) {
                return localization;
            }
        }
        return localizations[0];
    }

    public boolean isWatchedOutMark(int positionSec, int durationSec) {
        return durationSec > 0 && positionSec * 100L >= durationSec * (long) WATCHED_OUT_PERCENT;
    }

    /** A descriptor of one localization with one quality per file. */
    public static VideoDescriptor createForFiles(MediaFile[] files, SubtitlesFile[] subtitles) {
        final DescriptorLocalization localization = new DescriptorLocalization();
        if (files != null) {
            localization.qualities = new Quality[files.length];
            for (int i = 0; i < files.length; i++) {
                final Quality quality = new Quality();
                quality.files = new MediaFile[]{files[i]};
                quality.qualityKey = (ru.valvonex.models.format.MediaFormat.isAdaptive(files[i].content_format) ? ru.valvonex.models.format.ContentQuality.AUTO
                        : ru.valvonex.models.format.ContentQuality.fromFormatName(files[i].content_format)).getSuffix();
                localization.qualities[i] = quality;
            }
        }
        if (subtitles != null) {
            localization.subtitles = new Subtitle[subtitles.length];
            for (int i = 0; i < subtitles.length; i++) {
                final Subtitle subtitle = new Subtitle();
                subtitle.id = subtitles[i].id;
                subtitle.url = subtitles[i].url;
                subtitle.subtitleType = subtitles[i].subtitleType;
                localization.subtitles[i] = subtitle;
            }
        }
        final VideoDescriptor descriptor = new VideoDescriptor();
        descriptor.localizations = new DescriptorLocalization[]{localization};
        return descriptor;
    }

    public static SubtitlesFile getConvertedSubtitlesFile(Subtitle subtitle) {
        final SubtitlesFile file = new SubtitlesFile();
        file.id = subtitle.id;
        file.url = subtitle.url;
        file.subtitleType = subtitle.subtitleType;
        return file;
    }
}
