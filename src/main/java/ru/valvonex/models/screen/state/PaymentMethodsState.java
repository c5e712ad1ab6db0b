/*
 * Holds a single annotated array of BankCardItemState values.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class PaymentMethodsState extends BaseValue {
    @Value public BankCardItemState[] cardItems;
}
