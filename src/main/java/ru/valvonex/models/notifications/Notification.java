/*
 * One feed entry: id, title, text, image, a long date, a read flag, and an action with its
 * parameters.
 */
package ru.valvonex.models.notifications;

import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A message of the user's notification feed. */
public class Notification extends BaseValue {
    @Value public String id;
    @Value public String title;
    @Value public String text;
    @Value public String image;
    @Value public long date;
    @Value public boolean read;
    /**
     * This is the only field in the class marked fieldIsEnum.
     */
    @Value(fieldIsEnum = true) public Action action;
    @Value public ActionParams action_params;
}
