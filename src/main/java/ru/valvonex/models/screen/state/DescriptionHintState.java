/*
 * Holds one annotated string field on top of what BaseValue provides.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class DescriptionHintState extends BaseValue {
    @Value public String descriptionHint;
}
