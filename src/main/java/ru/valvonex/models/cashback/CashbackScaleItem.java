/*
 * Declares a model type with no members beyond BaseValue.
 */
package ru.valvonex.models.cashback;

import ru.valvonex.models.BaseValue;

public class CashbackScaleItem extends BaseValue {
}
