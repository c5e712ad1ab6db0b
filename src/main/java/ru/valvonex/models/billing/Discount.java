/*
 * Declares a model type that adds no fields or methods to BaseValue.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;

public class Discount extends BaseValue {
}
