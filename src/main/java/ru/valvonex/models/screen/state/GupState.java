/*
 * Nests a ProductOptionsState and a SubscriptionState from this package, next to a title string
 * and a description string for the options.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class GupState extends BaseValue {
    /**
     * A nested value; its own fields hold the option array and one boolean.
     */
    @Value public ProductOptionsState productOptionsState;
    @Value public String subscriptionOptionsDescription;
    @Value public String subscriptionOptionsTitle;
    @Value public SubscriptionState subscriptionState;
}
