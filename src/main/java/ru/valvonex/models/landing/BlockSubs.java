package ru.valvonex.models.landing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A subscription offer in a landing widget. */
public class BlockSubs extends BaseValue {
    @Value public String title;
    @Value public String price;
    @Value public String period;
}
