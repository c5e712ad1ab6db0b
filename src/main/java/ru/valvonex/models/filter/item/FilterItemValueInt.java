/*
 * Declares a value type with no members of its own beyond BaseValue.
 */
package ru.valvonex.models.filter.item;

import ru.valvonex.models.BaseValue;

public class FilterItemValueInt extends BaseValue {
}
