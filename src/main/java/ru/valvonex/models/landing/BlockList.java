package ru.valvonex.models.landing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One element of a landing widget list. */
public class BlockList extends BaseValue {
    @Value public String title;
    @Value public String text;
}
