/*
 * Configures a simple question popup: create picks the popup type, and chained with-methods add
 * texts, subtype, payload and page. As a PopupScreenInitData it starts with isPopup true, which
 * withNavigation can flip.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.constants.PopupSubtypes;
import ru.valvonex.constants.PopupTypes;
import ru.valvonex.processor.Value;

public class SimpleQuestionPopupInitData extends PopupScreenInitData {

    /**
     * Ответ пользователя: согласен.
     */
    public static final int ANSWER_POSITIVE = 1;

    /**
     * Ответ пользователя: не согласен.
     */
    public static final int ANSWER_NEGATIVE = -1;

    @Value(fieldIsEnum = true)
    public PopupSubtypes popupSubtype;

    @Value(fieldIsEnum = true)
    public PopupTypes popupType;

    @Value(isBaseField = true)
    public Object data;

    /**
     * Starts at 0, which matches neither ANSWER_POSITIVE nor ANSWER_NEGATIVE.
     */
    @Value
    public int selectedAnswer;

    @Value
    public String pageUiId;

    @Value
    public String pageUiTitle;

    @Value
    public String title;

    @Value
    public String subtitle;

    public static SimpleQuestionPopupInitData create(final PopupTypes popupType) {
        final SimpleQuestionPopupInitData initData = new SimpleQuestionPopupInitData();
        initData.popupType = popupType;
        return initData;
    }

    /**
     * Title and subtitle are accepted but not stored, so this equals create(popupType); texts must
     * come from withTitle and withSubtitle.
     */
    public static SimpleQuestionPopupInitData create(final PopupTypes popupType, final @Deprecated String title, final @Deprecated String subtitle) {
        final SimpleQuestionPopupInitData initData = new SimpleQuestionPopupInitData();
        initData.popupType = popupType;
        return initData;
    }

    public SimpleQuestionPopupInitData withTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleQuestionPopupInitData withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * The reference is stored as given, and no type is enforced.
     */
    public SimpleQuestionPopupInitData withData(Object data) {
        this.data = data;
        return this;
    }

    public SimpleQuestionPopupInitData withPopupSubtype(final PopupSubtypes popupSubtype) {
        this.popupSubtype = popupSubtype;
        return this;
    }


    public SimpleQuestionPopupInitData withRocketPage(String pageUiId, String pageUiTitle) {
        this.pageUiId = pageUiId;
        this.pageUiTitle = pageUiTitle;
        return this;
    }

    /**
     * Passing true sets isPopup false, undoing the constructor's default; passing false keeps it a
     * popup.
     */
    public SimpleQuestionPopupInitData withNavigation(boolean addToNavigation) {
        this.isPopup = !addToNavigation;
        return this;
    }
}
