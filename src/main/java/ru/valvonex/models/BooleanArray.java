package ru.valvonex.models;

import ru.valvonex.processor.Value;

/** A boolean[] that can be an element of a mapped array. */
public class BooleanArray extends BaseValue {
    @Value public boolean[] values;

    public BooleanArray() {
    }

    public BooleanArray(boolean[] values) {
        this.values = values;
    }
}
