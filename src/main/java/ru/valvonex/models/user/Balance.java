/*
 * Pairs a float amount with a currency string; SubscriptionState nests one.
 */
package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class Balance extends BaseValue {
    @Value public float balance;
    @Value public String currency;
}
