package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * A track or quality that the user may not be allowed to choose: unavailable, or offered only
 * with a subscription.
 */
public class Restrictable extends BaseValue {
    @Value public boolean available = true;
    @Value public boolean requires_subscription;

    public boolean isRestricted() {
        return !available || requires_subscription;
    }

    public boolean isRestrictedBySubscription() {
        return requires_subscription;
    }
}
