/*
 * Declares no members; anything it has comes from BaseValue.
 */
package ru.valvonex.models.screen;

import ru.valvonex.models.BaseValue;

public class TextBadge extends BaseValue {
}
