package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** When a content comes out: a date interval, in milliseconds, with its text. */
public class ReleaseInfo extends BaseValue {
    @Value public long date_interval_min;
    @Value public long date_interval_max;
    @Value public String text;

    public boolean isPresent() {
        return date_interval_min > 0 || date_interval_max > 0 || (text != null && !text.isEmpty());
    }

    public long getDateIntervalMin() {
        return date_interval_min;
    }
}
