package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** Language and kind of an audio or subtitle track. */
public class LocalizationType extends BaseValue {
    @Value public int id;
    @Value public String title;
    @Value public String description;
    @Value public Lang lang;
}
