package ru.valvonex.models.problemcategories;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A kind of problem the user can report. */
public class ProblemCategory extends BaseValue {
    @Value public int id;
    @Value public String title;
}
