/*
 * Pairs an int category with an array of CollectionItemState items, both @Value-mapped.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class CategoryState extends BaseValue {
    @Value public int category;
    @Value public CollectionItemState[] items;
}
