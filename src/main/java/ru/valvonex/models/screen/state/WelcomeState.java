/*
 * Holds an array of WelcomeItemState, two WelcomeBottomItemState variants, an int currentItem and
 * a skip-text flag.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class WelcomeState extends BaseValue {
    @Value public WelcomeBottomItemState bottomItemNext;
    @Value public WelcomeBottomItemState bottomItemWithButtons;
    /**
     * A plain int; nothing in this class checks it against the length of items.
     */
    @Value public int currentItem;
    @Value public boolean isSkipTextVisible;
    @Value public WelcomeItemState[] items;
}
