package ru.valvonex.models.content;

import ru.valvonex.processor.Value;

/** One audio localization of a content: its duration, qualities and subtitles. */
public class DescriptorLocalization extends Restrictable {
    @Value public int id;
    /** Seconds. */
    @Value public int duration;
    @Value(jsonKey = "localization_type") public LocalizationType localizationType;
    @Value public Quality[] qualities;
    @Value public Subtitle[] subtitles;
}
