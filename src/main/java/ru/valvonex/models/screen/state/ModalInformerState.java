/*
 * Holds eight annotated fields for a modal informer: five strings of text and three boolean flags.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ModalInformerState extends BaseValue {
    /**
     * The button has two separate strings, buttonText and buttonTitle, and each is set on its own.
     */
    @Value public String buttonText;
    @Value public String buttonTitle;
    @Value public String description;
    @Value public boolean hasActiveSubscription;
    /**
     * A plain flag set independently of the texts; the button strings stay set even when it is
     * false.
     */
    @Value public boolean isShowButton;
    @Value public boolean isSubscriptionNeeded;
    @Value public String subtitle;
    @Value public String title;
}
