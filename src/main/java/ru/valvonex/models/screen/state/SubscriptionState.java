/*
 * Collects twenty annotated fields for a subscription: eleven boolean flags, four strings, a
 * Balance, a CardState, the billing PsIcons and two PsMethod values. GupState nests one of these.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.PsIcons;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.user.Balance;
import ru.valvonex.processor.Value;

public class SubscriptionState extends BaseValue {
    /**
     * Balance is itself a BaseValue that pairs a float amount with a currency string.
     */
    @Value public Balance balance;
    @Value public String caption;
    @Value public CardState cardState;
    @Value public boolean cardsEnabled;
    @Value public String extensionMessage;
    @Value public boolean hasActiveSubscription;
    @Value public boolean hasCardPsAccounts;
    @Value public boolean hasInactiveSubscription;
    /**
     * This flag and the Short one below are separate fields; neither is computed from the other in
     * this class.
     */
    @Value public boolean hasProblemWithSubscription;
    @Value public boolean hasProblemWithSubscriptionShort;
    @Value public boolean isLoading;
    @Value public boolean isOverdue;
    @Value public boolean isPsMethodAvailable;
    @Value public boolean isRenewAvailable;
    @Value public boolean isVisible;
    @Value public PsIcons psIcons;
    /**
     * Two distinct PsMethod fields, so the current method and the one in renewalPsMethod can hold
     * different values.
     */
    @Value public PsMethod psMethod;
    @Value public PsMethod renewalPsMethod;
    @Value public String status;
    @Value public String title;
}
