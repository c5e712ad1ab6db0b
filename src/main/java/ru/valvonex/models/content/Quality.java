package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.processor.Value;

/** A quality of a localization with the files that carry it. */
public class Quality extends BaseValue implements Restrictable {
    @Value public String title;
    @Value(jsonKey = "quality_key") public String qualityKey;
    @Value public String resolution_group;
    @Value public String modification_title;
    @Value public MediaFile[] files;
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
