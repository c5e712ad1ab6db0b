/*
 * Wraps one CardState with two booleans, isUsedForSubscription and showActivate, each
 * @Value-mapped.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class BankCardItemState extends BaseValue {
    @Value public CardState cardState;
    @Value public boolean isUsedForSubscription;
    @Value public boolean showActivate;
}
