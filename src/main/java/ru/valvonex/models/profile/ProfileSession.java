package ru.valvonex.models.profile;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The session of a profile just created or signed in to. */
public class ProfileSession extends BaseValue {
    @Value public long uid;
    @Value public String session;
}
