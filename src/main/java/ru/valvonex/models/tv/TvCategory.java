package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A category of TV channels. */
public class TvCategory extends BaseValue {
    @Value public int id;
    @Value public String title;
    @Value public int priority;
}
