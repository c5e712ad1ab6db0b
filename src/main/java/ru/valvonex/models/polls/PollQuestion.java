/*
 * Declares no members; anything it has comes from BaseValue.
 */
package ru.valvonex.models.polls;

import ru.valvonex.models.BaseValue;

public class PollQuestion extends BaseValue {
}
