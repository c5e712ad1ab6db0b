package ru.valvonex.models.faq;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Help topics with their answers. */
public class FaqInfo extends BaseValue {
    @Value public String title;
    @Value public FaqInfoDetail[] details;
}
