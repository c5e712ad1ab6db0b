package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One audio localization of a content: its duration, qualities and subtitles. */
public class DescriptorLocalization extends BaseValue implements Restrictable {
    @Value public int id;
    /** Seconds. */
    @Value public int duration;
    @Value(jsonKey = "localization_type") public LocalizationType localizationType;
    @Value public Quality[] qualities;
    @Value public Subtitle[] subtitles;
    @Value public boolean available = true;
    @Value public boolean requires_subscription;

    @Override
    public boolean isRestricted() {
        return !available || requires_subscription;
    }

    public boolean isRestrictedBySubscription() {
        return requires_subscription;
    }
}
