/*
 * Models one purchasable offer and answers price and payment questions about it. Prices arrive as
 * strings and parse turns them into floats, giving 0 for null or non-numeric text. Every
 * per-method query goes through findPaymentOption, which returns the first non-null PaymentOption
 * in payment_options whose ps_method matches. equals compares all twelve mapped fields, the
 * payment options element by element, while hashCode leaves payment_options out.
 */
package ru.valvonex.models.billing;

import java.util.Arrays;
import java.util.Objects;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.processor.Value;

/** Something the user can buy: a content, season, collection or subscription, at some price. */
public class PurchaseOption extends BaseValue implements IPurchaseItem {
    @Value public int id;
    @Value public int object_id;
    @Value(fieldIsEnum = true) public ObjectType object_type;
    @Value(fieldIsEnum = true) public OwnershipType ownership_type;
    @Value(fieldIsEnum = true) public ProductQuality quality;
    @Value(fieldIsEnum = true) public ContentPaidType paid_type;
    @Value public String product_identifier;
    @Value public String price;
    @Value public String currency;
    @Value public boolean trial;
    @Value public boolean isChangeCard;
    @Value public PaymentOption[] payment_options;

    public boolean isTrial() {
        return trial;
    }

    /**
     * A null object_type gives false.
     */
    public boolean isSubscription() {
        return object_type == ObjectType.SUBSCRIPTION;
    }

    @Override
    public ContentPaidType getPaidType() {
        return paid_type;
    }

    public ProductQuality getQuality() {
        return quality;
    }

    public ObjectType getObjectType() {
        return object_type;
    }

    /** The price as a number; a missing or unreadable price counts as 0. */
    public float getPriceValue() {
        return parse(price);
    }

    /** The user's price for that way of paying, or the plain price when it is not offered. */
    public float getPriceValueForPsMethod(PsMethod psMethod) {
        // Example: a CARD option with user_price "199.5" gives 199.5 for CARD; no CARD option, or
        // a null user_price, falls back to parsing price, so "299" gives 299. A user_price that is
        // present but not numeric gives 0, not the plain price.
        final PaymentOption option = findPaymentOption(psMethod);
        return option != null && option.user_price != null ? parse(option.user_price) : getPriceValue();
    }

    public boolean hasPaymentOptions(PsMethod[] psMethods) {
        // A null array, or one where no method has an option, gives false; the first match ends
        // the scan.
        if (psMethods != null) {
            for (PsMethod psMethod : psMethods) {
                if (findPaymentOption(psMethod) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Offered for that way of paying, with at least one account of the user to pay from. */
    public boolean hasActivePaymentOptions(PsMethod psMethod) {
        final PaymentOption option = findPaymentOption(psMethod);
        return option != null && option.ps_accounts != null && option.ps_accounts.length > 0;
    }

    /**
     * Null entries are skipped and methods compare by identity, so a null psMethod matches an
     * option whose ps_method is also null.
     */
    private PaymentOption findPaymentOption(PsMethod psMethod) {
        if (payment_options != null) {
            for (PaymentOption option : payment_options) {
                if (option != null && option.ps_method == psMethod) {
                    return option;
                }
            }
        }
        return null;
    }

    private static float parse(String value) {
        try {
            // Float.parseFloat accepts surrounding whitespace and forms like "1e3", so such
            // strings parse instead of falling back to 0.
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // PurchaseOption.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseOption that = (PurchaseOption) o;
        // Enum fields compare by identity; Arrays.equals needs equal lengths and calls equals on
        // each pair of PaymentOption elements.
        return id == that.id && object_id == that.object_id && trial == that.trial && isChangeCard == that.isChangeCard
                && object_type == that.object_type && ownership_type == that.ownership_type && quality == that.quality
                && paid_type == that.paid_type && Objects.equals(product_identifier, that.product_identifier)
                && Objects.equals(price, that.price) && Objects.equals(currency, that.currency)
                && Arrays.equals(payment_options, that.payment_options);
    }

    @Override
    public int hashCode() {
        // Leaving payment_options out keeps the hash consistent with equals, since equal objects
        // still share every hashed field.
        return Objects.hash(id, object_id, object_type, ownership_type, quality, paid_type, product_identifier, price, currency, trial, isChangeCard);
    }
}
