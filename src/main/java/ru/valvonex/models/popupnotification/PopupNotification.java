/*
 * Models a popup notification parsed from JSON through @Value tags, with helpers that read its
 * buttons array, background image and communication type. Buttons are addressed by position: index
 * 0 is the primary button and index 1 the other, both fetched through ArrayUtils.get rather than
 * by direct indexing.
 */
package ru.valvonex.models.popupnotification;

import ru.valvonex.constants.VpkType;
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.Control;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public class PopupNotification extends BaseValue {
    @Value(jsonKey = ID)
    public String id;

    @Value(jsonKey = MESSAGE_TYPE)
    public int messageType;

    @Value(jsonKey = COMMUNICATION_TYPE)
    public String communicationType;

    @Value(jsonKey = TITLE)
    public String title;

    @Value(jsonKey = TEXT)
    public String text;

    @Value(jsonKey = ICON)
    public PopupNotificationIcon icon;

    /**
     * Only its url is read here, through getBackgroundImageUrl.
     */
    @Value(jsonKey = BACKGROUND_IMG)
    public VpkBackgroundImage backgroundImage;

    @Value(jsonKey = BUTTONS)
    public Control[] buttons;

    @Value(jsonKey = ACTION_PARAMS)
    public ActionParams actionParams;

    @Value(jsonKey = ACTION)
    public Action action;

    @Value(jsonKey = NOTIFY_ID)
    public int notifyId;

    /**
     * The field name differs from its key; the JSON value still comes from groot_identifier.
     */
    @Value(jsonKey = GROOT_IDENTIFIER)
    public String grootIdentificator;

    @Value(jsonKey = VALID_UNTIL)
    public long validUntil;

    @Value(jsonKey = START_DATETIME)
    public long startDatetime;

    @Value(jsonKey = PLACES)
    public PopupNotificationPlace[] places;

    @Value(jsonKey = BODY)
    public VpkBody body;

    @Value(jsonKey = READ)
    public boolean read;

    @Value(jsonKey = DELIVERY_TYPE)
    public int deliveryType;
    @Value(jsonKey = CAMPAIGN_ID)
    public String campaignId;

    public Control getPrimaryButton() {
        return ArrayUtils.get(buttons, 0);
    }

    public Control getOtherButton() {
        return ArrayUtils.get(buttons, 1);
    }

    public boolean hasButtons() {
        return !ArrayUtils.isEmpty(buttons);
    }

    /**
     * hasButtons runs first, so buttons.length is read only after ArrayUtils.isEmpty reports the
     * array non-empty; one button gives true, two or more give false.
     */
    public boolean hasOnlyOneButton() {
        return hasButtons() && buttons.length == 1;
    }

    /**
     * Returns a new instance holding Java defaults: null for strings, objects and arrays, 0 for
     * the int and long fields, false for read.
     */
    public static PopupNotification getEmptyNotification() {
        return new PopupNotification();
    }

    /**
     * Yields null both when no background image was parsed and when its url is itself null.
     */
    public String getBackgroundImageUrl() {
        return backgroundImage != null ? backgroundImage.url : null;
    }

    /**
     * Converts the raw communication_type string through VpkType.fromString on every call; the
     * result is not stored.
     */
    public VpkType getVpkType() {
        return VpkType.fromString(communicationType);
    }

    private static final String ID = "id";
    private static final String MESSAGE_TYPE = "message_type";
    private static final String COMMUNICATION_TYPE = "communication_type";
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String ICON = "icon";
    private static final String BACKGROUND_IMG = "background_img";
    private static final String BUTTONS = "buttons";
    private static final String ACTION_PARAMS = "action_params";
    private static final String ACTION = "action";
    private static final String NOTIFY_ID = "notify_id";
    private static final String GROOT_IDENTIFIER = "groot_identifier";
    private static final String VALID_UNTIL = "valid_until";
    private static final String START_DATETIME = "start_datetime";
    private static final String READ = "read";
    private static final String PLACES = "places";
    private static final String BODY = "body";
    private static final String DELIVERY_TYPE = "delivery_type";
    private static final String CAMPAIGN_ID = "campaign_id";
}
