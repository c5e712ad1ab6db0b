/*
 * Declares a model type with no members beyond BaseValue.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;

public class PurchaseItem extends BaseValue {
}
