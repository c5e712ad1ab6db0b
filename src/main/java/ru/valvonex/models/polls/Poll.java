/*
 * Empty BaseValue subclass; Polls keeps its entries in a Poll array.
 */
package ru.valvonex.models.polls;

import ru.valvonex.models.BaseValue;

public class Poll extends BaseValue {
}
