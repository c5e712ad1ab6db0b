/*
 * Empty BaseValue subclass with no fields, constructors or methods.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.BaseValue;

public class BroadcastPlayerInitData extends BaseValue {
}
