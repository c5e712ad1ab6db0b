/*
 * Holds a query string and an int selection as two annotated fields on BaseValue.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class SearchQueryState extends BaseValue {
    @Value public String query;
    @Value public int selection;
}
