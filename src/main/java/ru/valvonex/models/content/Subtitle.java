package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A subtitle track. A forced track is shown without being chosen. */
public class Subtitle extends BaseValue implements Restrictable {
    @Value public int id;
    @Value public String url;
    @Value(jsonKey = "subtitle_type") public LocalizationType subtitleType;
    @Value public boolean force;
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
