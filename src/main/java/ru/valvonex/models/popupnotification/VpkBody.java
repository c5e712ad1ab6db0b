package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The body of a popup notification: texts, bullet points, cashback. */
public class VpkBody extends BaseValue {
    @Value public VpkText[] texts;
    @Value public VpkBullet[] bullets;
    @Value public VpkCashback cashback;
}
