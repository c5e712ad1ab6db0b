package ru.valvonex.models.auth;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** How to sign in with an external token. */
public class AuthMethodDetails extends BaseValue {
    @Value public AuthMethodSettings settings;
}
