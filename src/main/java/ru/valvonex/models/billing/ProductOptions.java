/*
 * Holds the purchasable options, existing purchases, pending purchases and price ranges for one
 * piece of content, mapped from the JSON keys declared at the bottom, and answers billing
 * questions about them. Most queries scan purchase_options or purchases linearly and return the
 * first match, null or false, without modifying the arrays. merge combines two instances by
 * writing deduplicated unions into the older one. Lowest and highest prices per payment method are
 * computed lazily and memoised in a per-instance SparseArray. equals and hashCode look only at the
 * three arrays.
 */
package ru.valvonex.models.billing;

import android.util.SparseArray;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Содержит все товары (и всё, что к ним относится), которые можно купить для отдельного контента
 */
public final class ProductOptions extends BaseValue {

    /**
     * Returns the other argument when either one is null; otherwise it mutates and returns
     * previousVersion, so anyone holding that instance sees the merged arrays. Each array becomes
     * the set union of both versions, so duplicates under the element types' equals/hashCode
     * collapse and element order is not preserved. Order matters to methods such as getPurchase,
     * which take index 0. price_ranges is kept from previousVersion.
     */
    public static ProductOptions merge(final ProductOptions previousVersion, final ProductOptions newVersion) {
        if (newVersion == null) return previousVersion;
        if (previousVersion == null) return newVersion;
        final Set<PurchaseOption> purchaseOptionsSet = new HashSet<>();
        Collections.addAll(purchaseOptionsSet, previousVersion.purchase_options);
        Collections.addAll(purchaseOptionsSet, newVersion.purchase_options);
        previousVersion.purchase_options = ArrayUtils.toArray(purchaseOptionsSet, PurchaseOption.class);

        final Set<IviPurchase> purchasesSet = new HashSet<>();
        Collections.addAll(purchasesSet, previousVersion.purchases);
        Collections.addAll(purchasesSet, newVersion.purchases);
        previousVersion.purchases = ArrayUtils.toArray(purchasesSet, IviPurchase.class);

        // The same set is reused for pending purchases, and clearing it keeps completed purchases
        // out of pending_purchases.
        purchasesSet.clear();
        Collections.addAll(purchasesSet, previousVersion.pending_purchases);
        Collections.addAll(purchasesSet, newVersion.pending_purchases);
        previousVersion.pending_purchases = ArrayUtils.toArray(purchasesSet, IviPurchase.class);

        return previousVersion;
    }

    public @Value(jsonKey = PRICE_RANGES) PriceRanges price_ranges;
    public @Value(jsonKey = PURCHASE_OPTIONS) PurchaseOption[] purchase_options;
    public @Value(jsonKey = PURCHASES) IviPurchase[] purchases;
    public @Value(jsonKey = PENDING_PURCHASES) IviPurchase[] pending_purchases;

    /**
     * Returns the first option whose paid type is the same enum constant, or null;
     * isContainProduct is its only caller here.
     */
    private IPurchaseItem optProductByType(final ContentPaidType paidType) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (IPurchaseItem option : purchase_options) {
                if (option.getPaidType() == paidType) return option;
            }
        }
        return null;
    }

    public boolean isContainProduct(final ContentPaidType paidType) {
        return optProductByType(paidType) != null;
    }

    public ProductOptions() {
    }

    /**
     * Counts the options that are neither trial nor subscription and reports whether there are at
     * least two. For example, [trial, subscription, plain, plain] counts 2 and gives true, while
     * [trial, plain] counts 1 and gives false.
     */
    public boolean hasSeveralPricesExcludeTrialSvod() {
        int priceCnt = 0;
        final boolean isNotEmpty = !ArrayUtils.isEmpty(purchase_options);
        if (isNotEmpty) {
            for (int i = 0; i < purchase_options.length; i++) {
                if (!purchase_options[i].isTrial()
                        && !purchase_options[i].isSubscription()
                        ) {
                    priceCnt++;
                }
            }
        }
        return priceCnt > 1;
    }

    /**
     * Keeps the first option with the strictly lowest getPriceValue, so on ties the earlier option
     * wins; the result is null only when purchase_options is empty.
     */
    public PurchaseOption getCheapestProduct() {
        PurchaseOption cheapestOption = null;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            cheapestOption = purchase_options[0];
            for (int i = 1; i < purchase_options.length; i++) {
                if (purchase_options[i].getPriceValue() < cheapestOption.getPriceValue()) {
                    cheapestOption = purchase_options[i];
                }
            }
        }
        return cheapestOption;
    }

    /**
     * Starts from element 0 and replaces it only with a later option that is strictly cheaper and
     * is neither trial nor subscription.
     */
    public PurchaseOption getCheapestProductExcludeTrialSvod() {
        PurchaseOption cheapestOption = null;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            cheapestOption = purchase_options[0];
            for (int i = 1; i < purchase_options.length; i++) {
                if (purchase_options[i].getPriceValue() < cheapestOption.getPriceValue()
                        && !purchase_options[i].isTrial()
                        && !purchase_options[i].isSubscription()
                        ) {
                    cheapestOption = purchase_options[i];
                }
            }
        }
        return cheapestOption;
    }

    /**
     * Seeds with the first non-subscription option rather than index 0, then keeps strictly
     * cheaper ones; trial options are allowed here. Returns null when there are no options or
     * every option is a subscription.
     */
    public PurchaseOption getCheapestProductExcludeSvod() {
        PurchaseOption cheapestOption = null;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (int i = 0; i < purchase_options.length; i++) {
                PurchaseOption option = purchase_options[i];
                if (!option.isSubscription()) {
                    if (cheapestOption == null
                            || option.getPriceValue() < cheapestOption.getPriceValue()
                            ) {
                        cheapestOption = option;
                    }
                }
            }
        }
        return cheapestOption;
    }

    /**
     * Unlike most scans in this class, this one skips null entries.
     */
    public PurchaseOption getTrialPurchaseOption() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (PurchaseOption option : purchase_options) {
                if (option != null
                        && option.isTrial()
                        ) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * True whenever purchases has a first element, whatever its expiry; isExpired is the negation
     * of this.
     */
    public boolean isPurchased() {
        return getPurchase() != null;
    }

    public IviPurchase getPurchase() {
        return !ArrayUtils.isEmpty(purchases) ? purchases[0] : null;
    }

    /**
     * Возвращает первую покупку, по которой еще не закончился отсчет.
     */
    public IviPurchase getNotExpiredPurchase() {
        // Null entries are skipped, and the order of purchases decides which non-expired purchase
        // is returned.
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase != null && !purchase.isExpired()) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Возвращает первую покупку, по которой еще не закончился отсчет и оплата была сделана через определенный способ оплаты.
     */
    public IviPurchase getNotExpiredPurchaseByPsMethod(final PsMethod psMethod) {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                // Reads paymentInfo.ps_method directly, so every non-expired purchase reached here
                // must carry paymentInfo; the payment method is compared by identity.
                if (purchase != null && !purchase.isExpired()
                        && purchase.paymentInfo.ps_method == psMethod) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public boolean haveNotExpiredPurchase() {
        return getNotExpiredPurchase() != null;
    }

    public boolean haveNotExpiredPurchaseByCard() {
        return getNotExpiredPurchaseByPsMethod(PsMethod.CARD) != null;
    }

    public boolean hasPaymentOptions(final PsMethod[] psMethods) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (PurchaseOption options : purchase_options) {
                if (options.hasPaymentOptions(psMethods)) return true;
            }
        }
        return false;
    }

    /**
     * Checks only that a purchase exists and does not consult IviPurchase.isExpired, so a list
     * holding only expired purchases still yields false.
     */
    public boolean isExpired() {
        return !isPurchased();
    }

    public boolean hasEstPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase.isEst()) return true;
            }
        }
        return false;
    }

    public boolean hasTvodPurchase() {
        return getTvodPurchase() != null;
    }

    public boolean hasSvodPurchase() {
        return getSvodPurchase() != null;
    }

    public boolean hasEstOrTvodPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase.isEst() || purchase.isTvod()) return true;
            }
        }
        return false;
    }

    public IviPurchase getTvodPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase.isTvod()) return purchase;
            }
        }
        return null;
    }

    private IviPurchase getSvodPurchase() {
        return ArrayUtils.find(purchases, IviPurchase::isSvod);
    }

    /**
     * purchase_options take precedence. When any options exist, the answer comes from them alone,
     * and purchases are checked for SVOD only when there are no options.
     */
    public boolean isSubscription() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (PurchaseOption purchase : purchase_options) {
                if (purchase.isSubscription()) return true;
            }
            return false;
        } else if (!ArrayUtils.isEmpty(purchases)) {
            for (IviPurchase purchase : purchases) {
                if (purchase.isSvod()) return true;
            }
        }
        return false;
    }

    /**
     * Cache of (lowest, highest) non-trial options keyed by PsMethod.ordinal(). An entry is filled
     * on the first request and returned unchanged on later calls. It plays no part in equals or
     * hashCode.
     */
    private final SparseArray<Pair<PurchaseOption, PurchaseOption>> mMinMaxOptionsForPsMethod = new SparseArray<>();

    public PurchaseOption getLowestNonTrialPurchaseOption(final PsMethod psMethod) {
        return getMinMaxOptionsForPsMethod(psMethod).first;
    }

    public PurchaseOption getHighestNonTrialPurchaseOption(final PsMethod psMethod) {
        return getMinMaxOptionsForPsMethod(psMethod).second;
    }

    /**
     * Prices come from getPriceValueForPsMethod, so the ranking can differ per payment method. For
     * example, non-trial prices 199, 299 and 399 give (the 199 option, the 399 option); no
     * non-trial options give (null, null). getLowestNonTrialPurchaseOption and
     * getHighestNonTrialPurchaseOption both read through this method.
     */
    public Pair<PurchaseOption, PurchaseOption> getMinMaxOptionsForPsMethod(final PsMethod psMethod) {
        Pair<PurchaseOption, PurchaseOption> result = mMinMaxOptionsForPsMethod.get(psMethod.ordinal());
        if (result == null) {
            PurchaseOption lowestOption = null;
            PurchaseOption highestOption = null;
            // Both comparisons below are strict, so among equal prices the earlier option is kept
            // in either position.
            float lowestPrice = Float.MAX_VALUE;
            float highestPrice = Float.MIN_VALUE;
            if (!ArrayUtils.isEmpty(purchase_options)) {
                for (PurchaseOption option : purchase_options) {
                    if (!option.isTrial()) {
                        final float price = option.getPriceValueForPsMethod(psMethod);
                        if (price < lowestPrice) {
                            lowestPrice = price;
                            lowestOption = option;
                        }
                        if (price > highestPrice) {
                            highestPrice = price;
                            highestOption = option;
                        }
                    }
                }
            }
            // Если кроме trial-опции двух разных обычных опций нет, то null в качестве 2 позиции
            if (lowestOption == highestOption) {
                highestOption = null;
            }
            result = new Pair<PurchaseOption, PurchaseOption>(lowestOption, highestOption);
            mMinMaxOptionsForPsMethod.put(psMethod.ordinal(), result);
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when purchase_options is null or no types are given;
     * otherwise it returns an array, possibly empty, in purchase_options order. An option is added
     * once per matching entry in types, so passing the same type twice duplicates it in the
     * result.
     */
    public PurchaseOption[] findPurchaseOptions(ContentPaidType... types) {
        if (purchase_options != null) {
            if (types != null && !ArrayUtils.isEmpty(types)) {
                final List<PurchaseOption> result = new ArrayList<>(purchase_options.length);
                for (PurchaseOption option : purchase_options) {
                    final ContentPaidType paidType = option.getPaidType();
                    for (ContentPaidType type : types) {
                        if (paidType == type) {
                            result.add(option);
                        }
                    }
                }
                return result.toArray(new PurchaseOption[result.size()]);
            }
        }
        return null;
    }

    /**
     * Returns the first option matching both quality and ownership type. Unlike the overload
     * below, null arguments are not rejected and simply match options whose fields are null.
     */
    public PurchaseOption findPurchaseOption(final ProductQuality productQuality, final OwnershipType ownershipType) {
        if (purchase_options != null) {
            for (PurchaseOption option : purchase_options) {
                if (option.getQuality() == productQuality
                        && option.ownership_type == ownershipType) {
                    return option;
                }
            }
        }
        return null;
    }

    public PurchaseOption findPurchaseOption(final ProductQuality productQuality, final ContentPaidType paidType) {
        if (purchase_options != null
                && productQuality != null
                && paidType != null) {
            for (PurchaseOption option : purchase_options) {
                if (option.getQuality() == productQuality
                        && option.getPaidType() == paidType) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Any non-empty purchases array makes the answer false, because the option scan runs only in
     * the else branch and its flags stay false. With no purchases, the result is true only when
     * the options include both a CONTENT or SEASON option and a SUBSCRIPTION option: [CONTENT,
     * SUBSCRIPTION] gives true, while [SEASON, CONTENT] gives false.
     */
    public boolean hasMultiplePaidTypes() {
        boolean hasPurchase = false;
        boolean purchaseOrEst = false;
        boolean svod = false;
        final boolean noPurchases = ArrayUtils.isEmpty(purchases);
        if (!noPurchases) {
            for (IviPurchase purchase : purchases) {
                if (purchase.object_type == ObjectType.CONTENT
                        || purchase.object_type == ObjectType.SEASON
                        || purchase.object_type == ObjectType.SUBSCRIPTION) {
                    hasPurchase = true;
                    break;
                }
            }
        } else {
            if (!ArrayUtils.isEmpty(purchase_options)) {
                for (PurchaseOption option : purchase_options) {
                    if (option.object_type == ObjectType.CONTENT
                            || option.object_type == ObjectType.SEASON) {
                        purchaseOrEst = true;
                    } else if (option.object_type == ObjectType.SUBSCRIPTION) {
                        svod = true;
                    }
                }
            }
        }
        return !hasPurchase && purchaseOrEst && svod;
    }

    public boolean hasObjectType(final ObjectType objectType) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (PurchaseOption option : purchase_options) {
                if (option.getObjectType() == objectType) return true;
            }
        }

        return false;
    }

    /**
     * Returns the first option flagged isChangeCard, or null.
     */
    public PurchaseOption getChangeCardPurchaseOption() {
        if (purchase_options != null) {
            for (PurchaseOption option : purchase_options) {
                if (option.isChangeCard) return option;
            }
        }

        return null;
    }

    /**
     * A positive discount_on_cheapest_price is returned as is. Otherwise the percentage comes from
     * the minimum user price and the minimum list price, read as strings, with the smaller one
     * treated as discounted. For example, "299" and "399" give round(100 / 399 * 100) = 25.
     * Returns 0 when there are no ranges, the prices are equal, the minimum is not positive, or
     * parsing fails; a parse failure is also reported through Assert.nonFatal.
     */
    public int calcDiscountPercentage() {
        if (price_ranges != null) {
            if (price_ranges.discount_on_cheapest_price > 0) {
                return price_ranges.discount_on_cheapest_price;
            }

            if ((price_ranges.user_price != null) && (price_ranges.price != null)) {
                try {
                    final float userPrice = Float.parseFloat(price_ranges.user_price.min);
                    final float price = Float.parseFloat(price_ranges.price.min);
                    final float min = Math.min(userPrice, price);
                    final float max = Math.max(userPrice, price);

                    if (min > 0 && min < max) {
                        int newPriceDiscountPercents = Math.round(((max - min) / max) * 100);
                        // скидку в 100% и больше не возвращаем
                        if (newPriceDiscountPercents < 100) {
                            return newPriceDiscountPercents;
                        }
                    }
                } catch (Exception e) {
                    Assert.nonFatal("failed to parse userprice" + e);
                }
            }
        }
        return 0;
    }

    /**
     * Compares only the three arrays, element-wise and in order; price_ranges and the min/max
     * cache are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ProductOptions)) return false;
        final ProductOptions options = (ProductOptions) other;

        return Arrays.equals(purchases, options.purchases)
                && Arrays.equals(pending_purchases, options.pending_purchases)
                && Arrays.equals(purchase_options, options.purchase_options)
                ;
    }

    /**
     * Sums the hashes of the same three arrays equals compares, so equal instances hash equally.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(purchases) +
                Arrays.hashCode(pending_purchases) +
                Arrays.hashCode(purchase_options);
    }

    /**
     * Builds an instance holding a single purchase, so getPurchase returns that purchase; the
     * other fields keep their defaults.
     */
    public static ProductOptions createPurchase(final IviPurchase purchase) {
        final ProductOptions productOptions = new ProductOptions();
        productOptions.purchases = new IviPurchase[]{purchase};
        return productOptions;
    }

    /**
     * Considers only the payment options of non-subscription purchase options. It compares
     * user_price strings parsed as floats with a strict less-than, so the earliest minimum is
     * kept. The seed is the first payment option of the first such purchase option, and the result
     * is null when that purchase option has none. A non-numeric user_price makes Float.parseFloat
     * throw NumberFormatException.
     */
    public PaymentOption findMinimumUserPrice() {
        List<PurchaseOption> purchaseOptions = filterPurchaseOptions();

        PaymentOption minimum = null;
        if (purchaseOptions.size() > 0) {
            PurchaseOption purchaseOption = purchaseOptions.get(0);
            if (purchaseOption != null
                    && !ArrayUtils.isEmpty(purchaseOption.payment_options)) {
                minimum = purchaseOption.payment_options[0];
            }
        }

        if (minimum != null) {
            for (PurchaseOption purchaseOption : purchaseOptions) {
                for (PaymentOption paymentOption : purchaseOption.payment_options) {
                    if (Float.parseFloat(paymentOption.user_price)
                            < Float.parseFloat(minimum.user_price)) {
                        minimum = paymentOption;
                    }
                }
            }
        }

        return minimum;
    }

    /**
     * Keeps the options whose object_type is not SUBSCRIPTION, in their original order, and
     * returns an empty list rather than null.
     */
    private List<PurchaseOption> filterPurchaseOptions() {
        List<PurchaseOption> purchaseOptions = new ArrayList<PurchaseOption>();
        if (ArrayUtils.notEmpty(purchase_options)) {
            for (PurchaseOption purchaseOption : purchase_options) {
                if (purchaseOption.object_type != ObjectType.SUBSCRIPTION) {
                    purchaseOptions.add(purchaseOption);
                }
            }
        }
        return purchaseOptions;
    }

    /**
     * True if any non-null option reports an active CARD payment option.
     */
    public boolean hasActiveSavedCards() {
        if (ArrayUtils.notEmpty(purchase_options)) {
            for (PurchaseOption option : purchase_options) {
                if (option != null && option.hasActivePaymentOptions(PsMethod.CARD)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the finish_time of the first purchase, or 0 when there is none.
     */
    public long getPurchaseFinishTime() {
        final IviPurchase purchase = getPurchase();
        if (purchase != null) {
            return purchase.finish_time;
        }
        return 0L;
    }

    private static final String PRICE_RANGES = "price_ranges";
    private static final String PURCHASES = "purchases";
    private static final String PENDING_PURCHASES = "pending_purchases";
    private static final String PURCHASE_OPTIONS = "purchase_options";
}
