/*
 * Mapped model that declares no fields and extends raw BaseValue.
 */
package ru.valvonex.models.auth;

import ru.valvonex.models.BaseValue;

public class AuthMethodSettings extends BaseValue {
}
