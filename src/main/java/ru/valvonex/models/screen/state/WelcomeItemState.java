/*
 * A title and a subtitle; WelcomeState keeps an array of these.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class WelcomeItemState extends BaseValue {
    @Value public String subtitle;
    @Value public String title;
}
