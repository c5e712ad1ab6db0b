/*
 * A BaseValue subclass that declares no fields or methods of its own.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;

public class NotificationTopicState extends BaseValue {
}
