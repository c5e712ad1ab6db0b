/*
 * Declares no fields, so each instance carries only what BaseValue defines.
 */
package ru.valvonex.models.tv;

import ru.valvonex.models.BaseValue;

public class TvProvider extends BaseValue {
}
