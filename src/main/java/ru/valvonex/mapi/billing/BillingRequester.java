/*
 * Builds the billing API calls, one static method per endpoint, each returning an Observable of
 * RequestResult except the deprecated blocking credit-status call. Every method starts a
 * RequestBuilder from a BillingMapiUrls constant with the default parameter setters for the given
 * user, puts its endpoint parameters, wraps the builder in a request object that picks
 * single-object, array or Boolean parsing, and hands it to getWithRx or getWithRxNoCache. The
 * methods share no state, so they can be called in any order and each call builds its own request.
 */
package ru.valvonex.mapi.billing;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.Map;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.request.MapiArrayPostRequest;
import ru.valvonex.mapi.request.MapiArrayRequest;
import ru.valvonex.mapi.request.MapiPostRequest;
import ru.valvonex.mapi.request.MapiRequest;
import ru.valvonex.mapi.request.MapiSimplePostRequest;
import ru.valvonex.mapi.result.RequestResult;
import ru.valvonex.mapi.result.SuccessResult;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.BankCatalog;
import ru.valvonex.models.BaseSuccessResult;
import ru.valvonex.models.RedirectUrl;
import ru.valvonex.models.billing.BillingCredits;
import ru.valvonex.models.billing.BillingPurchase;
import ru.valvonex.models.billing.BillingStatus;
import ru.valvonex.models.billing.CustomParams;
import ru.valvonex.models.billing.ExistTransaction;
import ru.valvonex.models.billing.IviCertificate;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseItem;
import ru.valvonex.models.cashback.CashbackState;
import ru.valvonex.models.user.Balance;
import ru.valvonex.tools.cache.ICacheManager;

public class BillingRequester {
    /**
     * Passes no cache manager and uses the no-cache variant.
     */
    public static Observable<RequestResult<Balance>> getUserBalance(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.BALANCE,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, Balance.class));
    }

    public static Observable<RequestResult<CashbackState>> getCashbackState(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CASHBACK_STATE,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, CashbackState.class));
    }

    /**
     * Sends the purchase with the partner id, the signature and signed data of a Google Play
     * purchase, the store currency code, and, when customParams is given, its sign plus its
     * underscore-prefixed parameters. Each putIfNotEmpty value is left out when empty, so a
     * purchase with no signature data still goes through with only the remaining fields.
     */
    public static Observable<RequestResult<BillingPurchase>> buyByGooglePlay(final int user, final CustomParams customParams, final String signature, final String signedData, final String mobileStoreCurrencyCode) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PURCHASE,
                Requester.getDefaultParamSetters(user));
        Requester.putIfNotEmpty(requestBuilder, "partner_id", GeneralConstants.PARTNER_ID);
        // Google Play in-app purchase params
        Requester.putIfNotEmpty(requestBuilder, "ps_extra_android_inapp_signature", signature);
        Requester.putIfNotEmpty(requestBuilder, "ps_extra_android_inapp_signed_data", signedData);

        Requester.putIfNotEmpty(requestBuilder, "mobile_store_currency_code", mobileStoreCurrencyCode);

        // With null customParams no sign and no extra keys are sent. Otherwise only keys starting
        // with "_" are copied, e.g. Params {"_offer":"5","price":"99"} adds _offer=5 and drops
        // price.
        if (customParams != null) {
            Requester.putIfNotEmpty(requestBuilder, "sign", customParams.getSign());
            for (Map.Entry<String, String> entry : customParams.Params.entrySet()) {
                final String key = entry.getKey();
                if (key.startsWith("_")) {
                    requestBuilder.putParam(key, entry.getValue());
                }
            }
        }
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, BillingPurchase.class));
    }

    /**
     * Same request as buyByGooglePlay minus the Play signature, signed data and currency fields;
     * the sign and underscore-key filtering work the same way.
     */
    public static Observable<RequestResult<BillingPurchase>> buyByAccountOrCard(final int user, final CustomParams customParams) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PURCHASE,
                Requester.getDefaultParamSetters(user));
        Requester.putIfNotEmpty(requestBuilder, "partner_id", GeneralConstants.PARTNER_ID);

        if (customParams != null) {
            Requester.putIfNotEmpty(requestBuilder, "sign", customParams.getSign());
            for (Map.Entry<String, String> entry : customParams.Params.entrySet()) {
                final String key = entry.getKey();
                if (key.startsWith("_")) {
                    requestBuilder.putParam(key, entry.getValue());
                }
            }
        }
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, BillingPurchase.class));
    }


    /**
     * The only method that takes its cache manager from the caller instead of passing null;
     * object_type is omitted when objectType is null or empty.
     */
    public static Observable<RequestResult<IviPurchase[]>> getPurchases(final int user, final CharSequence objectType,
                                                                        ICacheManager cacheManager) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PURCHASES,
                Requester.getDefaultParamSetters(user));
        Requester.putIfNotEmpty(requestBuilder, "object_type", objectType);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(requestBuilder, cacheManager, IviPurchase.class));
    }

    public static Observable<RequestResult<PurchaseItem[]>> getPurchasesCatalogue(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PURCHASES_CATALOGUE,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(requestBuilder, null, PurchaseItem.class));
    }

    /**
     * flagOn is the value 1 used for every flag here. with_change_card and with_all_options are
     * added only when their booleans are true, while with_subscription_renewals and
     * with_long_subscriptions are always sent.
     */
    public static Observable<RequestResult<ProductOptions>> getSubscriptionProductOptions(final int user, final boolean withChangeCard, final boolean withAllOptions) {
        final Integer flagOn = 1;
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.OPTIONS,
                Requester.getDefaultParamSetters(user));
        if (withChangeCard) {
            requestBuilder.putParam("with_change_card", flagOn);
        }
        if (withAllOptions) {
            requestBuilder.putParam("with_all_options", flagOn);
        }

        requestBuilder.putParam("with_subscription_renewals", flagOn);
        requestBuilder.putParam("with_long_subscriptions", flagOn);

        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, ProductOptions.class));
    }

    /**
     * allExceptBought is put as a boolean, unlike the integer flags used for long subscriptions.
     */
    public static Observable<RequestResult<ProductOptions>> getContentOptions(final int user, final int id, final boolean allExceptBought) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CONTENT_OPTIONS,
                Requester.getDefaultParamSetters(user))
                .putParam("all_except_bought", allExceptBought)
                .putParam("with_long_subscriptions", 1)
                .putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, ProductOptions.class));
    }

    public static Observable<RequestResult<ProductOptions[]>> getContentOptionsMulti(final int user, final int[] ids, final boolean with_already_bought) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CONTENT_OPTIONS_MULTI,
                Requester.getDefaultParamSetters(user));
        // Calls putParam with key "id" once per element, e.g. {3, 7} puts id=3 then id=7; an empty
        // array puts no id at all.
        for (int id : ids) {
            requestBuilder.putParam("id", id);
        }
        requestBuilder.putParam("with_already_bought", with_already_bought);
        return IviHttpRequester.getWithRx(new MapiArrayRequest<>(requestBuilder, null, ProductOptions.class));
    }

    public static Observable<RequestResult<ProductOptions>> getSeasonOptions(final int user, final int seasonId) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.SEASON_OPTIONS,
                Requester.getDefaultParamSetters(user))
                .putParam("id", seasonId);
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, ProductOptions.class));
    }

    public static Observable<RequestResult<ProductOptions>> getCollectionOptions(final int user, final int collectionId) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.COLLECTION_OPTIONS,
                Requester.getDefaultParamSetters(user))
                .putParam("with_long_subscriptions", 1)
                .putParam("id", collectionId);
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, ProductOptions.class));
    }

    public static Observable<RequestResult<ProductOptions>> getTvChannelOptions(final int user, final int id) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.TV_CHANNEL_OPTIONS,
                Requester.getDefaultParamSetters(user))
                .putParam("id", id);
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, ProductOptions.class));
    }

    /**
     * Same endpoint and id parameter as cancelSubscriptionRxSimple, but this one parses the
     * response into an IviPurchase.
     */
    public static Observable<RequestResult<IviPurchase>> cancelSubscriptionRx(final int user, final int ref) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.AUTOPROLONG_CANCEL,
                Requester.getDefaultParamSetters(user))
                .putParam("id", ref);

        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, IviPurchase.class));
    }

    /**
     * Only a Boolean outcome is produced, through the simple post request and the no-cache
     * variant.
     */
    public static Observable<RequestResult<Boolean>> cancelSubscriptionRxSimple(final int user, final int ref) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.AUTOPROLONG_CANCEL,
                Requester.getDefaultParamSetters(user))
                .putParam("id", ref);

        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }

    public static Observable<RequestResult<IviPurchase>> renewSubscriptionRx(final int user, final int ref) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.AUTOPROLONG_RENEW,
                Requester.getDefaultParamSetters(user))
                .putParam("id", ref);
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, IviPurchase.class));
    }

    /**
     * Boolean counterpart of renewSubscriptionRx on the same renew endpoint and id.
     */
    public static Observable<RequestResult<Boolean>> renewSubscriptionRxSimple(final int user, final int ref) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.AUTOPROLONG_RENEW,
                Requester.getDefaultParamSetters(user))
                .putParam("id", ref);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }

    public static Observable<RequestResult<IviPurchase>> cancelPreorder(final int user, final int ref) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PREORDER_CANCEL,
                Requester.getDefaultParamSetters(user))
                .putParam("id", ref);
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, IviPurchase.class));
    }

    /**
     * An empty or null purchaseList never reaches the network: the Observable emits a
     * SuccessResult holding null right away.
     */
    public static Observable<RequestResult<BaseSuccessResult>> androidTrials(final int user, final String purchaseList) {
        if (TextUtils.isEmpty(purchaseList)) {
            return Observable.just(new SuccessResult<>(null));
        }

        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.ANDROID_TRIALS,
                Requester.getDefaultParamSetters(user))
                .putParam("ps_extra_android_purchases", purchaseList);

        return IviHttpRequester.getWithRxNoCache(new MapiPostRequest<>(requestBuilder, BaseSuccessResult.class));
    }

    /**
     * Listing and adding accounts share PS_ACCOUNTS; the list is parsed as an array, while
     * addPsAccount below posts ps_key and expects a RedirectUrl.
     */
    public static Observable<RequestResult<PaymentSystemAccount[]>> getPsAccounts(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PS_ACCOUNTS,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiArrayRequest<>(requestBuilder, null, PaymentSystemAccount.class));
    }

    public static Observable<RequestResult<RedirectUrl>> addPsAccount(final int user, final String psKey) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PS_ACCOUNTS,
                Requester.getDefaultParamSetters(user)).putParam("ps_key", psKey);
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, RedirectUrl.class));
    }

    /**
     * Takes a long account id, unlike the int ids elsewhere, and yields only a Boolean outcome.
     */
    public static Observable<RequestResult<Boolean>> deactivatePsAccount(final int user, final long accountId) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.PS_ACCOUNTS_DEACTIVATE,
                Requester.getDefaultParamSetters(user)).putParam("id", accountId);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }


    /**
     * The certificate key is put as given, with no empty check, so an empty key is still sent.
     */
    public static Observable<RequestResult<IviCertificate>> activateCertificate(final int user, final CharSequence key) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CERTIFICATE_ACTIVATE,
                Requester.getDefaultParamSetters(user));
        requestBuilder.putParam("key", key);
        return IviHttpRequester.getWithRx(new MapiPostRequest<>(requestBuilder, IviCertificate.class));
    }

    /**
     * Blocking call that reads the response stream and parses a BillingStatus on the calling
     * thread; it takes a String order id, whereas getCreditStatusRx takes an int.
     */
    @Deprecated
    public static BillingStatus getCreditStatus(final int user, final String orderId) {
        return IviHttpRequester.getResponseObject(IviHttpRequester.requestGetStream(new RequestBuilder(BillingMapiUrls.CREDIT_STATUS, Requester.getDefaultParamSetters(user))
                .putParam("id", orderId)), BillingStatus.class, null);
    }

    public static Observable<RequestResult<BillingStatus>> getCreditStatusRx(final int user, final int orderId) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CREDIT_STATUS,
                Requester.getDefaultParamSetters(user)).putParam("id", orderId);
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, BillingStatus.class));
    }

    /**
     * transactionIds travels as one string parameter, and the response is parsed into an array of
     * ExistTransaction.
     */
    public static Observable<RequestResult<ExistTransaction[]>> checkExistTransactions(final int user, final String transactionIds) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CREDIT_CHECK_EXISTS,
                Requester.getDefaultParamSetters(user));
        requestBuilder.putParam("transaction_ids", transactionIds);
        return IviHttpRequester.getWithRxNoCache(new MapiArrayPostRequest<>(requestBuilder, ExistTransaction.class, true));
    }


    public static Observable<RequestResult<BillingCredits>> getBillingResultCreditsRx(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.SUMMARY,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRx(new MapiRequest<>(requestBuilder, null, BillingCredits.class));
    }

    /**
     * The v1 singular and v2 plural subscription endpoints both parse into one IviPurchase, and
     * neither uses the cache.
     */
    public static Observable<RequestResult<IviPurchase>> getSubscriptionInfoRx(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.SUBSCRIPTION_INFO,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, IviPurchase.class));
    }

    public static Observable<RequestResult<IviPurchase>> getSubscriptionsInfoRx(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.SUBSCRIPTIONS_INFO,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, IviPurchase.class));
    }

    /**
     * period is put as given with no format check; only a Boolean outcome comes back.
     */
    public static Observable<RequestResult<Boolean>> sendStatement(final int user, final String period) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.STATEMENT_SEND,
                Requester.getDefaultParamSetters(user));
        requestBuilder.putParam("period", period);
        return IviHttpRequester.getWithRxNoCache(new MapiSimplePostRequest(requestBuilder));
    }

    /**
     * Uses the cardsinfo endpoint outside the billing prefix and parses the response into a
     * BankCatalog without cache.
     */
    public static Observable<RequestResult<BankCatalog>> getCardsInfo(final int user) {
        final RequestBuilder requestBuilder = new RequestBuilder(BillingMapiUrls.CARDS_INFO,
                Requester.getDefaultParamSetters(user));
        return IviHttpRequester.getWithRxNoCache(new MapiRequest<>(requestBuilder, null, BankCatalog.class));
    }
}
