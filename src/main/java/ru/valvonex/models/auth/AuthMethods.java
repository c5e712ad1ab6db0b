package ru.valvonex.models.auth;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** The ways of signing in the server offers this device. */
public class AuthMethods extends BaseValue {
    @Value public AuthMethod[] methods;
}
