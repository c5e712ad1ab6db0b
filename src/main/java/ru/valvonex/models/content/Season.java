/*
 * Carries an id, a number and a title as @Value fields.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Season extends BaseValue {
    @Value public int id;
    @Value public int number;
    @Value public String title;
}
