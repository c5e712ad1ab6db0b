package ru.valvonex.models.screen.initdata;

/**
 * Базовый тип для попапов (диалоги, попапы и т.п.).
 */
public class PopupScreenInitData extends ScreenInitData {
    /**
     * Every popup subclass starts with isPopup true. SimpleQuestionPopupInitData.withNavigation
     * can clear it again.
     */
    public PopupScreenInitData() {
        isPopup = true;
    }
}
