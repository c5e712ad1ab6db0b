/*
 * Holds one price bound, min, as an unparsed string.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Price extends BaseValue {
    @Value public String min;
}
