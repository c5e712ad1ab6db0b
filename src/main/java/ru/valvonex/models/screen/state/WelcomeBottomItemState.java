/*
 * Two button texts and a visibility flag; WelcomeState holds two separate instances of this type.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class WelcomeBottomItemState extends BaseValue {
    @Value public String actionButtonText;
    @Value public boolean isNextTextVisible;
    @Value public String skipButtonText;
}
