package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The background image of a popup notification. */
public class VpkBackgroundImage extends BaseValue {
    @Value public String url;
}
