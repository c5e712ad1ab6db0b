/*
 * Holds two independent visibility flags and one motivation text as annotated fields on BaseValue.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class UserlistMotivationState extends BaseValue {
    @Value public boolean isRegistrationVisible;
    @Value public boolean isSubscriptionVisible;
    @Value public String motivationText;
}
