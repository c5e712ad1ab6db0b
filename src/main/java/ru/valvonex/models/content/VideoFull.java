package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.processor.Value;

/** A video with every file it can be played or downloaded from. */
public class VideoFull extends BaseValue {
    @Value public int id;
    @Value public String title;
    /** Seconds. */
    @Value public int duration;
    @Value public MediaFile[] files;
    @Value public Localization[] localizations;
    @Value public SubtitlesFile[] subtitles;

    /** A content format and whether the user may play it. */
    public static class ContentFormatsWithAvailability extends BaseValue {
        @Value public String content_format;
        @Value public boolean available;
    }

    public VideoFull() {
    }

    public VideoFull(OfflineFile file) {
        id = file.id;
        title = file.title;
        duration = file.duration;
        files = file.files;
        localizations = file.localizations;
        subtitles = file.subtitles;
    }
}
