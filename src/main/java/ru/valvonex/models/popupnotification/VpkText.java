/*
 * Empty BaseValue subclass; VpkBody holds an array of these as texts.
 */
package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;

public class VpkText extends BaseValue {
}
