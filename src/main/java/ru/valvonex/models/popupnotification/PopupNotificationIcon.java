package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The icon of a popup notification. */
public class PopupNotificationIcon extends BaseValue {
    @Value public String url;
}
