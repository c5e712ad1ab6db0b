package ru.valvonex.models.profile;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** An age category a profile can be limited to. */
public class AgeRestriction extends BaseValue {
    @Value public int id;
    @Value public String title;
    /** Highest age rating allowed, in years. */
    @Value public int age;
}
