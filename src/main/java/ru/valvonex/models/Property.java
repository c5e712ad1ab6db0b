/*
 * Mapped pair of a property id and a value id.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public class Property extends BaseValue {
    @Value public int property_id;
    @Value public int value_id;
}
