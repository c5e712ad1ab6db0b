/*
 * An active flag and a title for one tab; PagesScreenState keeps an array of them.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class TabScreenState extends BaseValue {
    @Value public boolean isActive;
    @Value public String title;
}
