/*
 * Holds a poll popup's state; create sets only the poll id and the randomize flag, and every other
 * field keeps its default (0, false or null) until assigned directly, as there are no setters.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

public class PollScreenInitData extends PopupScreenInitData {

    @Value
    public int pollId;

    /**
     * Null until assigned.
     */
    @Value
    public int[] answerIds;

    @Value
    public String type;

    @Value
    public int questionId;

    @Value
    public boolean randomize;

    @Value
    public int orderId;

    @Value
    public int campaignId;

    @Value
    public boolean isPayWall;

    @Value
    public boolean isRebilling;

    @Value
    public String otherAnswerText;

    @Value
    public int slide;

    @Value
    public String subscriptionFinishTime;

    public static PollScreenInitData create(final int pollId, final boolean randomize) {
        final PollScreenInitData data = new PollScreenInitData();
        data.pollId = pollId;
        data.randomize = randomize;
        return data;
    }
}
