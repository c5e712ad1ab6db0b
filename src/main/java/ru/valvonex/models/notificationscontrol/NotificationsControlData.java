package ru.valvonex.models.notificationscontrol;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A kind of notification the user can switch on or off for a delivery channel. */
public class NotificationsControlData extends BaseValue {
    @Value public int message_category_id;
    @Value public int delivery_category_id;
    @Value public String title;
    @Value public boolean enabled;
}
