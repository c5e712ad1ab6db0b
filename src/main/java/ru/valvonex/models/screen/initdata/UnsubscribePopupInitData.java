/*
 * Wraps a poll's init data in an unsubscribe confirmation popup; create stores the given
 * PollScreenInitData by reference, and withRocketPage adds the page id and title on the same
 * instance.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

public class UnsubscribePopupInitData extends PopupScreenInitData {

    /**
     * Ответ пользователя: согласен.
     */
    public static final int ANSWER_POSITIVE = 1;

    /**
     * Ответ пользователя: не согласен.
     */
    public static final int ANSWER_NEGATIVE = -1;

    @Value
    public PollScreenInitData data;

    /**
     * Starts at 0, matching neither ANSWER_POSITIVE nor ANSWER_NEGATIVE.
     */
    @Value
    public int selectedAnswer;

    @Value
    public String pageUiId;

    @Value
    public String pageUiTitle;

    public static UnsubscribePopupInitData create(final PollScreenInitData data) {
        final UnsubscribePopupInitData unsubscribePopupData = new UnsubscribePopupInitData();
        unsubscribePopupData.data = data;
        return unsubscribePopupData;
    }

    public UnsubscribePopupInitData withRocketPage(String pageUiId, String pageUiTitle) {
        this.pageUiId = pageUiId;
        this.pageUiTitle = pageUiTitle;
        return this;
    }
}
