/*
 * Empty BaseValue subclass used as the element of TvChannel and TvStreams arrays.
 */
package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;

public class TvStream extends BaseValue {
}
