/*
 * Mapped model that declares no fields and extends raw BaseValue.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;

public class BillingCredits extends BaseValue {
}
