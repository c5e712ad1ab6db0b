package ru.valvonex.models.user;

import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.billing.PaymentSystemAccount;

/** A bank card the user pays with, as shown to them. */
public class CreditCard {
    public final long Id;
    /** The masked number. */
    public final String Title;
    /** The card system, for example "visa". */
    public final String Type;
    public final long Expires;
    public final boolean IsExpiring;
    public final String BankKey;
    /** Where the bank of the card is looked up by its key. */
    public final BankCatalog BankCatalog;

    public CreditCard(PaymentSystemAccount account, BankCatalog bankCatalog) {
        Id = account.id;
        Title = account.title;
        Type = account.ps_type;
        Expires = account.expires;
        IsExpiring = account.isExpiring;
        BankKey = account.bank_key;
        BankCatalog = bankCatalog;
    }
}
