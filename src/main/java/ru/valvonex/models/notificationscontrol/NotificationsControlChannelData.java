/*
 * Declares no fields or methods; whatever it has comes from BaseValue.
 */
package ru.valvonex.models.notificationscontrol;

import ru.valvonex.models.BaseValue;

public class NotificationsControlChannelData extends BaseValue {
}
