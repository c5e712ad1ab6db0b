package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A screen a popup notification may appear on. */
public class PopupNotificationPlace extends BaseValue {
    @Value public String place;
}
