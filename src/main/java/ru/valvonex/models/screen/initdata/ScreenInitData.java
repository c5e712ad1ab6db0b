/*
 * Base init data holding only isPopup, which PopupScreenInitData's constructor sets true.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ScreenInitData extends BaseValue {
    @Value
    public boolean isPopup;
}
