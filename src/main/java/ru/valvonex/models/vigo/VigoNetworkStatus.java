/*
 * Another empty BaseValue subtype, with no fields of its own declared here.
 */
package ru.valvonex.models.vigo;

import ru.valvonex.models.BaseValue;

public class VigoNetworkStatus extends BaseValue {
}
