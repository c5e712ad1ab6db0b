/*
 * Empty BaseValue subclass; VpkBody holds an array of these as bullets.
 */
package ru.valvonex.models.popupnotification;

import ru.valvonex.models.BaseValue;

public class VpkBullet extends BaseValue {
}
