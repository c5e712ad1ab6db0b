package ru.valvonex.models;

import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.processor.Value;

/** A ContentQuality[] that can be an element of a mapped array. */
public class ContentQualityArray extends BaseValue {
    @Value public ContentQuality[] values;

    public ContentQualityArray() {
    }

    public ContentQualityArray(ContentQuality[] values) {
        this.values = values;
    }
}
