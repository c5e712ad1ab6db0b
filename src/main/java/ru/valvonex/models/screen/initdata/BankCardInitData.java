/*
 * Builds the start data for a bank-card screen from a PaymentSystemAccount. create copies the
 * card's id, bank key, title and type, formats its expiry with DateUtils.formatCardDate, and adds
 * the subscription flag and payment option passed in.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.appcore.entity.ServerTimeProvider;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public class BankCardInitData extends ScreenInitData {
    @Value
    public long id;

    @Value
    public String bank;

    @Value
    public String cardNumber;

    @Value
    public String expiryDate;

    @Value
    public String cardSystem;

    @Value
    public boolean expiring;

    @Value
    public boolean expired;

    @Value
    public boolean isUsedForSubscription;

    @Value
    public PaymentOption activatePaymentOption;

    public static BankCardInitData create(PaymentSystemAccount card, boolean isUsedForSubscription, PaymentOption activatePaymentOption, ServerTimeProvider serverTimeProvider) {
        final BankCardInitData bankCardInitData = new BankCardInitData();
        bankCardInitData.id = card.id;
        bankCardInitData.bank = card.bank_key;
        bankCardInitData.cardNumber = card.title;
        bankCardInitData.expiryDate = DateUtils.formatCardDate(card.expires);
        // Expiry is judged against server time, not the device clock. The comparison is strict, so
        // a card whose expires equals the current server time is not yet expired.
        bankCardInitData.expired = card.expires < serverTimeProvider.getServerTime();
        // Unlike expired, this flag is copied from the card rather than computed here.
        bankCardInitData.expiring = card.isExpiring;
        bankCardInitData.cardSystem = card.ps_type;
        bankCardInitData.isUsedForSubscription = isUsedForSubscription;
        bankCardInitData.activatePaymentOption = activatePaymentOption;
        return bankCardInitData;
    }
}
