package ru.valvonex.models.notifications;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** How many notifications there are, and how many are unread. */
public class NotificationsCount extends BaseValue {
    @Value public int count;
    @Value public int unread;
}
