/*
 * State of a pair of buttons. Each button has a title, a subtitle, a ContentButtonState, an
 * InformerState and a price string, and isLoading and isButtonsStubVisible apply to both.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.screen.ContentButtonState;
import ru.valvonex.processor.Value;

public class ButtonsState extends BaseValue {
    @Value public InformerState firstButtonInformerState;
    @Value public ContentButtonState firstButtonState;
    @Value public String firstButtonSubTitle;
    @Value public String firstButtonTitle;
    @Value public boolean isButtonsStubVisible;
    @Value public boolean isLoading;
    @Value public String priceForFirstButton;
    @Value public String priceForSecondButton;
    /**
     * Only the second button has an icon field, and it is an int rather than a string.
     */
    @Value public int secondButtonIcon;
    @Value public InformerState secondButtonInformerState;
    @Value public ContentButtonState secondButtonState;
    @Value public String secondButtonSubTitle;
    @Value public String secondButtonTitle;
}
