/*
 * Groups plain and user minimum prices with an integer discount_on_cheapest_price.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class PriceRanges extends BaseValue {
    @Value public int discount_on_cheapest_price;
    @Value public Price user_price;
    @Value public Price price;
}
