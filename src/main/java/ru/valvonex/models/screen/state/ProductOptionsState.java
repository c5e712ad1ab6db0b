/*
 * Pairs an array of subscription options with one boolean flag; GupState nests this value.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ProductOptionsState extends BaseValue {
    /**
     * The elements are SubscriptionOptionState, which declares no fields here.
     */
    @Value public SubscriptionOptionState[] subscriptionOptions;
    @Value public boolean turnOffCardsOnVersion;
}
