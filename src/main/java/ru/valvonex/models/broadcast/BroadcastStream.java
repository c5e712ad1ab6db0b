/*
 * Declares a model type with an empty body over BaseValue.
 */
package ru.valvonex.models.broadcast;

import ru.valvonex.models.BaseValue;

public class BroadcastStream extends BaseValue {
}
