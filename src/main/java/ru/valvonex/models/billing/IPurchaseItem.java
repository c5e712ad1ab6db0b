/*
 * Lets a purchasable item, such as PurchaseOption, report its ContentPaidType.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.content.ContentPaidType;

public interface IPurchaseItem {
    ContentPaidType getPaidType();
}
