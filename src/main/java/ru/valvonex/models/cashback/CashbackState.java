package ru.valvonex.models.cashback;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The user's cashback: what has been collected and the scale of rewards. */
public class CashbackState extends BaseValue {
    @Value public float amount;
    @Value public String currency;
    @Value public CashbackScaleItem[] scale;
}
