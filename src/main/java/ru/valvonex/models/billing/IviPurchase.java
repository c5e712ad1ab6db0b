/*
 * Holds one billing purchase (content, season, collection or subscription) and answers questions
 * about its state. Plain fields map through `@Value` annotations. Six timestamps and `object_info`
 * are handled by hand: `read`/`write(Jsonable…)` convert the times between ISO-8601 strings and
 * epoch milliseconds and carry `object_info` as raw JSON text. `read`/`write(Serializable…)` store
 * `object_info` as a plain string. The predicates combine `ownership_type`, `object_type`,
 * `renew_enabled` and those timestamps against the `LegacyTime` clock. `isExpired` adds a
 * one-minute margin that the other checks build on.
 */
package ru.valvonex.models.billing;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.appcore.entity.LegacyTime;
import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.billing.subscription.ElementType;
import ru.valvonex.models.billing.subscription.PageElement;
import ru.valvonex.models.billing.subscription.TextType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class IviPurchase extends BaseValue implements CustomJsonable, CustomSerializable {
    private static final String ID = "id";
    private static final String STATUS = "status";
    private static final String USER_ID = "user_id";
    private static final String PAYMENT_INFO = "payment_info";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String DOWNLOADABLE = "downloadable";
    private static final String OPTIONS = "options";
    private static final String OBJECT_TYPE = "object_type";
    private static final String OBJECT_ID = "object_id";
    private static final String OBJECT_INFO = "object_info";
    private static final String EXPIRED = "expired";
    private static final String IS_PREORDER = "is_preorder";
    private static final String OBJECT_TITLE = "object_title";
    private static final String PURCHASE_TIME = "purchase_time";
    private static final String UPDATE_TIME = "update_time";
    private static final String START_TIME = "start_time";
    private static final String FINISH_TIME = "finish_time";
    private static final String FIRST_WATCH_TIME = "first_watch_time";
    private static final String IS_CONFIDENCE_PERIOD = "is_confidence_period";
    private static final String IS_TRIAL_ACTIVE = "is_trial_active";
    private static final String IS_OVERDUE = "is_overdue";
    private static final String QUALITY_CUSTOM_PARAM = "quality";
    private static final String RENEW_ENABLED = "renew_enabled";
    private static final String RENEW_PERIOD_SECONDS = "renew_period_seconds";
    private static final String RENEWAL_INITIAL_PERIOD = "renewal_initial_period";
    private static final String NEXT_RENEWAL_TRY_TIME = "next_renewal_try_time";
    private static final String PRODUCT_ID = "product_id";
    private static final String RENEWAL_PRICE = "renewal_price";
    private static final String PAGE_ELEMENTS = "page_elements";
    private static final String OBJECT_INFO_COMPILATION = "compilation";
    private static final String TRIAL_ID = "trial_id";
    private static final String RENEWAL_STATUS_CHANGE = "renewal_status_change";
    // Status
    @Value(jsonKey = ID) public int id;
    @Value(jsonKey = STATUS, fieldIsEnum = true) public BillingObjectStatus status;
    @Value(jsonKey = USER_ID) public int user_id;
    @Value(jsonKey = OWNERSHIP_TYPE, fieldIsEnum = true) public OwnershipType ownership_type;
    @Value(jsonKey = DOWNLOADABLE) public boolean downloadable;
    @Value(jsonKey = OPTIONS) public CustomParams options;
    // Object
    @Value(jsonKey = OBJECT_TYPE, fieldIsEnum = true) public ObjectType object_type;
    @Value(jsonKey = OBJECT_ID) public int object_id;
    @Value(jsonKey = OBJECT_TITLE) public String object_title;
    /**
     * Marked `skipReadWrite`, so the automatic mapping ignores it; both read/write pairs below set
     * and emit it themselves.
     */
    @Value(jsonKey = OBJECT_INFO, skipReadWrite = true) public String object_info;
    // Additional
    @Value(jsonKey = PAYMENT_INFO) public PaymentInfo paymentInfo;
    @Value(serverField = true) public long purchase_time;
    @Value(serverField = true) public long update_time;
    @Value(jsonKey = EXPIRED) public boolean expired;
    @Value(jsonKey = IS_PREORDER) public boolean is_preorder;
    @Value(serverField = true) public long start_time;
    @Value(serverField = true) public long finish_time;
    @Value(serverField = true) public long first_watch_time;
    @Value(jsonKey = IS_CONFIDENCE_PERIOD) public boolean isConfidencePeriod;
    @Value(jsonKey = IS_TRIAL_ACTIVE) public boolean is_trial_active;
    @Value(jsonKey = IS_OVERDUE) public boolean is_overdue;
    @Value(jsonKey = RENEW_ENABLED) public boolean renew_enabled;

    /**
     * отдается как int количество секунд периода продления
     * для получения дней или месяцев, надо высчитать их отдельно от количества секунд
     */
    @Value(jsonKey = RENEW_PERIOD_SECONDS) public int renew_period_seconds;
    @Value(jsonKey = RENEWAL_INITIAL_PERIOD) public int renewal_initial_period;
    @Value(serverField = true) public long next_renewal_try_time;
    @Value(jsonKey = PRODUCT_ID) public String productId;
    @Value(jsonKey = RENEWAL_PRICE) public float renewal_price;
    /**
     * список элементов деталки подписки
     */
    @Value(jsonKey = PAGE_ELEMENTS) public PageElement[] page_elements;

    public boolean isSuccessful() {
        // Requires `status` to be set; it is dereferenced with no null check.
        return status.isSuccessful();
    }

    @Override
    public void read(SerializableReader reader) throws IOException {
        // Restores the raw JSON text that the JSON path captured, so it survives local
        // serialization as an ordinary string.
        object_info = reader.readString(OBJECT_INFO);
    }

    @Override
    public void write(SerializableWriter writer) {
        writer.writeString(OBJECT_INFO, object_info);
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        finish_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FINISH_TIME));
        purchase_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(PURCHASE_TIME));
        update_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(UPDATE_TIME));
        first_watch_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FIRST_WATCH_TIME));
        start_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(START_TIME));
        next_renewal_try_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(NEXT_RENEWAL_TRY_TIME));
        // Takes the whole `object_info` subtree and keeps its JSON text (via `toString`) instead
        // of mapping it to a type.
        JsonNode infoNode = reader.getData().get(OBJECT_INFO);
        if (infoNode != null) {
            object_info = infoNode.toString();
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Mirrors `read`: only nonzero times are written, so unset timestamps are omitted. It runs
        // only when the writer is not in `AllFields` mode.
        if (!writer.AllFields) {
            if (finish_time != 0) {
                writer.writeString(FINISH_TIME, DateUtils.formatIso8601Date(finish_time));
            }
            if (purchase_time != 0) {
                writer.writeString(PURCHASE_TIME, DateUtils.formatIso8601Date(purchase_time));
            }
            if (update_time != 0) {
                writer.writeString(UPDATE_TIME, DateUtils.formatIso8601Date(update_time));
            }
            if (first_watch_time != 0) {
                writer.writeString(FIRST_WATCH_TIME, DateUtils.formatIso8601Date(first_watch_time));
            }
            if (start_time != 0) {
                writer.writeString(START_TIME, DateUtils.formatIso8601Date(start_time));
            }
            if (next_renewal_try_time != 0) {
                writer.writeString(NEXT_RENEWAL_TRY_TIME, DateUtils.formatIso8601Date(next_renewal_try_time));
            }
            if (object_info != null) {
                // Written with `writeObject` rather than `writeString`, so the stored JSON text
                // goes back out as an object value.
                writer.writeObject(OBJECT_INFO, object_info);
            }
        }
    }

    public boolean hasFirstWatchTime() {
        // Zero marks an unwatched purchase; negative values count as unwatched too.
        return first_watch_time > 0;
    }

    public boolean isTemporal() {
        return OwnershipType.TEMPORAL == ownership_type;
    }

    public boolean isExpired() {
        return isExpired(LegacyTime.currentTimeMillis());
    }

    /**
     * Only temporal purchases can expire. Non-temporal ownership always returns false here,
     * whatever `finish_time` holds.
     */
    public boolean isExpired(final long time) {
        // -1 минута для расчетов
        return isTemporal() && ((finish_time <= time + 60*1000));
    }

    /**
     * Is true when auto-renewal is on, a retry is scheduled in the future, the purchase counts as
     * expired (including the one-minute margin), version info is present and its rebilling flag is
     * not disabled. If `info` is null, the result is false because of short-circuiting.
     */
    public boolean isOnRenewalRetryPhase(VersionInfo info) {
        final long time = LegacyTime.currentTimeMillis();
        return renew_enabled && (next_renewal_try_time > time) && isExpired() && info != null && !info.parameters.disabled_rebilling;
    }

    /**
     * Unlike `isOnRenewalRetryPhase`, it compares `finish_time` strictly against now, with no
     * one-minute margin, no ownership check and no version info.
     */
    public boolean isRenewalRetryPhase() {
        final long time = LegacyTime.currentTimeMillis();
        return renew_enabled && (next_renewal_try_time > time) && (finish_time < time);
    }

    public boolean isRenewEnable() {
        final long time = LegacyTime.currentTimeMillis();
        // Renewal counts as enabled while the purchase is still active, or after expiry as long as
        // a retry attempt is still scheduled.
        return renew_enabled && (!isExpired() || (next_renewal_try_time > time));
    }

    public boolean isEst() {
        // Permanent ownership of content, a season or a collection; collections count here but not
        // in `isTvod`.
        return !isTemporal() &&
                (ObjectType.CONTENT == object_type ||
                ObjectType.SEASON == object_type ||
                ObjectType.COLLECTION == object_type);
    }

    public boolean isTvod() {
        // Temporal rental of content or a season only.
        return isTemporal() && (ObjectType.CONTENT == object_type || ObjectType.SEASON == object_type);
    }

    public boolean isSvod() {
        // Depends on `object_type` alone; `ownership_type` is not consulted.
        return ObjectType.SUBSCRIPTION == object_type;
    }

    public static IviPurchase createTestSubscription() {
        final IviPurchase purchase = new IviPurchase();
        purchase.object_type = ObjectType.SUBSCRIPTION;
        purchase.ownership_type = OwnershipType.TEMPORAL;
        // 86400 * 1000 = 86,400,000 ms is one day, which fits in int arithmetic before widening to
        // long.
        purchase.finish_time = LegacyTime.currentTimeMillis() + 86400 * 1000;
        purchase.paymentInfo = PaymentInfo.createTestCardPaymentInfo();
        return purchase;
    }

    public static IviPurchase createTestTvodContent() {
        final IviPurchase purchase = new IviPurchase();
        purchase.object_type = ObjectType.CONTENT;
        purchase.ownership_type = OwnershipType.TEMPORAL;
        purchase.finish_time = LegacyTime.currentTimeMillis() + 86400 * 1000;
        purchase.paymentInfo = PaymentInfo.createTestCardPaymentInfo();
        return purchase;
    }

    public static IviPurchase createTestRenewalSubscription() {
        final IviPurchase purchase = new IviPurchase();
        purchase.renew_enabled = true;
        purchase.object_type = ObjectType.SUBSCRIPTION;
        purchase.ownership_type = OwnershipType.TEMPORAL;
        // `finish_time` is set to now, so `isExpired` holds. With the retry one day later, the
        // sample is in the renewal-retry state.
        purchase.finish_time = LegacyTime.currentTimeMillis();
        purchase.next_renewal_try_time = purchase.finish_time + 86400 * 1000;
        purchase.paymentInfo = PaymentInfo.createTestCardPaymentInfo();
        return purchase;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by `id` alone; other fields are ignored.
        if (o instanceof IviPurchase) {
            IviPurchase other = (IviPurchase) o;
            return other.id == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit `first_watch_time` into 32 bits by XOR-ing its halves, then combines it
        // with `id` using the factor 31.
        return 31 * id + (int) (first_watch_time ^ (first_watch_time >>> 32));
    }

    public boolean isPaydByCard() {
        // Because `&&` binds tighter than `||`, this reads as: `ps_key` is `CARDS`, or a positive
        // `account_id` paired with the `IVI` or `CERTIFICATE` method.
        return paymentInfo != null && (paymentInfo.ps_key == PsKey.CARDS || (paymentInfo.account_id > 0) && (paymentInfo.ps_method == PsMethod.IVI || paymentInfo.ps_method == PsMethod.CERTIFICATE));
    }

    public ProductQuality getQuality() {
        // Stays null when `options` or its `Params` map is missing; otherwise the "quality"
        // parameter is parsed by `ProductQuality.fromString`.
        ProductQuality quality = null;
        if (null != options && null != options.Params) {
            quality = ProductQuality.fromString(options.Params.get(QUALITY_CUSTOM_PARAM));
        }
        return quality;
    }

    public String getReadablePrice() {
        // Returns null when no payment info is present; the same holds for `getCurrency` and
        // `getPaymentMethod`.
        return paymentInfo != null? String.valueOf(paymentInfo.price) : null;
    }

    public String getCurrency() {
        return paymentInfo != null? paymentInfo.currency : null;
    }

    public String getPaymentMethod() {
        return paymentInfo != null? paymentInfo.ps_type : null;
    }

    /**
     * Элементы из page_elements, которые надо выводить в интерфейсе помимо текста.
     */
    public PageElement getSubscriptionStatus() {
        return getSubscriptionPageElement(ElementType.STATUS);
    }

    public PageElement getSubscriptionStatusShort() {
        return getSubscriptionPageElement(ElementType.STATUS_SHORT);
    }

    public PageElement getSubscriptionComment() {
        return getSubscriptionPageElement(ElementType.COMMENT);
    }

    private PageElement getSubscriptionPageElement(ElementType type) {
        // Returns the first non-null element of the requested type. A null array or a miss yields
        // a new empty `PageElement`, so callers never get null.
        if (page_elements != null) {
            for (PageElement element : page_elements) {
                if (element != null && element.element_type == type) {
                    return element;
                }
            }
        }
        return new PageElement();
    }

    // 2592000 секунд = 30 дней, 86400 секунд = 1 день
    public int getRenewPeriodInMonth() {
        // Integer division truncates: 5,184,000 s gives 2, and 2,678,400 s (31 days) gives 1.
        return renew_period_seconds / 2592000;
    }

    public int getRenewPeriodInDay() {
        // Truncates to whole days, for example 172,800 s gives 2 and 100,000 s gives 1.
        return renew_period_seconds / 86400;
    }

    public int getRenewalPeriodInMonth() {
        // Treats `renewal_initial_period` as seconds, just as the `renew_period` methods do.
        return renewal_initial_period / 2592000;
    }

    public int getRenewalPeriodInDay() {
        return renewal_initial_period / 86400;
    }

    public boolean hasSubscriptionProblem() {
        // Looks only at the first COMMENT element's `text_type`. When none exists, the empty
        // fallback element is compared instead.
        return object_type == ObjectType.SUBSCRIPTION && getSubscriptionComment() != null && getSubscriptionComment().text_type == TextType.WARNING;
    }
}
