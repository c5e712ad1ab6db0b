package ru.valvonex.models.auth;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** A token of an outside sign-in, sent back in two halves. */
public class ExternalToken extends BaseValue {
    @Value public String token1;
    @Value public String token2;
    @Value public ExternalTokenDetails details;
}
