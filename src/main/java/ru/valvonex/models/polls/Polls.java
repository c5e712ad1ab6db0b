package ru.valvonex.models.polls;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A poll with its questions. */
public class Polls extends BaseValue {
    @Value public int id;
    @Value public String title;
    @Value public Poll[] polls;
}
