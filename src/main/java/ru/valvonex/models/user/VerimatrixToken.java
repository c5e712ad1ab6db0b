/*
 * A value object holding one token string, filled through its @Value field.
 */
package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class VerimatrixToken extends BaseValue {
    @Value public String token;
}
