/*
 * One bank card: bank, card number, card system and expiry text as strings, separate expired and
 * expiring flags, and a long id.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class CardState extends BaseValue {
    @Value public String bank;
    @Value public String cardNumber;
    @Value public String cardSystem;
    @Value public boolean expired;
    @Value public boolean expiring;
    @Value public String expiryDate;
    @Value public long id;
}
