/*
 * Declares a value type that adds no fields or methods to BaseValue.
 */
package ru.valvonex.models.filter.item;

import ru.valvonex.models.BaseValue;

public class FilterItemId extends BaseValue {
}
