package ru.valvonex.models.filter;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** How many contents a filter finds. */
public class ContentCount extends BaseValue {
    @Value public int count;
}
