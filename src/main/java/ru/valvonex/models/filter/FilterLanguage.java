/*
 * Pairs an integer id with a title, with no other fields.
 */
package ru.valvonex.models.filter;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class FilterLanguage extends BaseValue {
    @Value public int id;
    @Value public String title;
}
