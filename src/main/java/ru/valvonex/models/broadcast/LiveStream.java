/*
 * Declares a model type that adds nothing to BaseValue.
 */
package ru.valvonex.models.broadcast;

import ru.valvonex.models.BaseValue;

public class LiveStream extends BaseValue {
}
