package ru.valvonex.models.landing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One feature a landing widget lists. */
public class BlockFeature extends BaseValue {
    @Value public String icon;
    @Value public String text;
}
