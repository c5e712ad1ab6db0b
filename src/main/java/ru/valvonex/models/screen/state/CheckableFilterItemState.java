/*
 * Declares no fields; it only nests ViewType, which is CHECKBOX or RADIO.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;

public class CheckableFilterItemState extends BaseValue {
    public enum ViewType {
        CHECKBOX,
        RADIO
    }
}
