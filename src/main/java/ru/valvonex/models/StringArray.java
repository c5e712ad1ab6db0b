package ru.valvonex.models;

import ru.valvonex.processor.Value;

/** A String[] that can be an element of a mapped array. */
public class StringArray extends BaseValue {
    @Value public String[] values;

    public StringArray() {
    }

    public StringArray(String[] values) {
        this.values = values;
    }
}
