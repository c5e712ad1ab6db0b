/*
 * Holds the literal request parameter keys and HTTP header names that request-building code passes
 * to the server, plus two helpers built on them: a table that turns a ContentPaidType into its
 * wire string, and a setter that adds the user's A/B bucket to a RequestBuilder. Every value is
 * sent exactly as written, so the server sees the string and never the Java name. The paid-type
 * table is filled once, when the class is initialised. The setter reads the bucket again on each
 * run, so it always sends the bucket current at that moment.
 */
package ru.valvonex.mapi;

import android.text.TextUtils;
import android.util.SparseArray;

import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.content.ContentPaidType;

/**
 * Key and header-name strings for requests. Only the public ones are reachable outside
 * ru.valvonex.mapi. Several constants share one value, so changing a value can affect names that look
 * unrelated.
 */
public final class ParamNames {
    public final static String ID = "id";
    public static final String KEY = "key";
    /**
     * The wire key is the short form "ts" and not the word in the constant name; anything parsing
     * or signing requests must use this exact value.
     */
    static final String TIMESTAMP = "ts";
    static final String COUNT = "count";
    static final String QUERY = "query";
    static final String FROM = "from";
    static final String TO = "to";
    static final String YEAR_FROM = "year_from";
    static final String YEAR_TO = "year_to";
    static final String CODE = "code";
    static final String BODY = "body";
    static final String FAKE = "fake";
    static final String XORED = "xored";
    public static final String SIGN = "sign";
    static final String TAG = "tag";
    static final String USER_AB_BUCKET = "user_ab_bucket";
    static final String COLLECTION = "collection";
    static final String WIDTH = "width";
    static final String REPEAT = "repeat";
    static final String SIZE = "size";
    static final String DEVICE_ID = "device_id";
    static final String RANDOMIZE = "randomize";
    static final String TOP = "top";
    static final String RESTRICT = "restrict";
    static final String TYPE = "type";
    static final String STATE = "state";
    static final String COUNTRY = "country";
    static final String CATEGORY = "category";
    static final String FIELDS = "fields";
    static final String GENRE = "genre";
    static final String GENRE_OPERATOR = "genre_operator";
    static final String META_GENRE = "meta_genre";
    static final String SLIDE = "slide";
    static final String RATE = "rate";
    static final String EXCLUDE_PAID_TYPE = "exclude_paid_type";
    static final String PAID_TYPE = "paid_type";
    static final String LIMIT = "limit";
    static final String CRITERION_ID = "criterion_id";
    static final String CONTENT_ID = "content_id";

    /**
     * Request keys here are lower-case snake_case, and the server matches them exactly, so a
     * change in case or separator sends a key the server will not recognise.
     */
    static final String UID = "uid";
    static final String SESSION = "session";
    static final String COUNTRY_EXCLUDE = "country_exclude";
    static final String PASSWORD = "password";
    static final String MASTER_UID = "master_uid";
    /**
     * Same value as FAQ_ACCESS_TOKEN; editing one of them leaves the other at "access_token", so
     * the two request kinds would then send different keys.
     */
    static final String ACCESS_TOKEN = "access_token";
    static final String CLIENT_TIME = "client_time";
    /**
     * The value sent is "has_localization", not a word taken from the constant name, so look
     * requests up by this value.
     */
    static final String EXTEND_LOCALIZATION = "has_localization";

    static final String ACCESS_TOKEN_SECRET = "access_token_secret";
    static final String LANGUAGE = "language";
    static final String EMAIL = "email";
    static final String FIRSTNAME = "firstname";
    static final String LASTNAME = "lastname";
    static final String PHONE = "phone";
    static final String BIRTHDAY = "birthday";
    static final String PASSWORD_REPEAT = "password_repeat";
    static final String GENDER = "gender";

    /**
     * Unlike most keys here this one is camelCase ("orderId"), as is CAMPAIGN_ID; keep that
     * spelling when touching it.
     */
    static final String ORDER_ID = "orderId";
    static final String CAMPAIGN_ID = "campaignId";
    static final String PROPERTY_ID = "property_id";
    public static final String STAGE_ID = "stage_id";

    static final String VERIMATRIX_ID = "verimatrix_id";
    public static final String PS_KEY = "ps_key";
    public static final String PARTNER_ID = "partner_id";
    public static final String OBJECT_TYPE = "object_type";
    public static final String OBJECT_ID = "object_id";
    static final String SEGMENT = "segment";
    public static final String TRANSACTION_IDS = "transaction_ids";
    /**
     * This and the other capitalised names (User-Agent, Location, Accept-Encoding, Content-Type,
     * Content-Language, Connection) are standard HTTP header names, not query keys, and follow
     * that spelling.
     */
    public static final String REFERER = "Referer";

    public static final String PS_EXTRA_ANDROID_PURCHASES = "ps_extra_android_purchases";

    final static String VALUE = "value";

    static final String APP_VERSION = "app_version";
    static final String DEVICE = "device";
    static final String PARAM_DEVICE_PLATFORM = "platform";
    static final String DEVICE_VENDOR = "vendor";
    static final String DEVICE_MODEL = "model";

    static final String PROTOCOL_SSL = "SSL";

    static final String SUBSITE_ID = "subsite_id";
    /**
     * Shares the value "access_token" with ACCESS_TOKEN, and FAQ_LIMIT shares "limit" with LIMIT,
     * so the FAQ requests send the same keys as the general ones.
     */
    static final String FAQ_ACCESS_TOKEN = "access_token";
    static final String FAQ_LIMIT = "limit";

    public static final String FROM_DATE = "from_date";
    public static final String TO_DATE = "to_date";

    static final String LANG = "lang";

    static final String MESSAGE_CATEGORY_ID = "message_category_id";
    static final String IS_EROTIC = "is_erotic";

    public static final String SYNC = "sync";
    static final String PUSH_TOKEN = "push_token";
    static final String KIND = "kind";

    static final String COMPILATION_ID = "compilation_id";

    static final String SUBJECT_IVI = "Ivi";
    static final String CONTENT_LANGUAGE = "Content-Language";

    static final String PERSON_TYPE = "person_type";

    static final String TOKEN1 = "token1";
    static final String TOKEN2 = "token2";

    public static final String ALREADY_BOUGHT = "with_already_bought";
    public static final String ALL_EXCEPT_BOUGHT = "all_except_bought";

    static final String FROM_TIME = "from_time";
    static final String TO_TIME = "to_time";
    static final String HRU = "hru";

    public static final String USER_AGENT = "User-Agent";
    public static final String LOCATION = "Location";

    static final String NAME = "name";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";

    static final String SHOW_ADV = "show_adv";
    static final String NICK = "nick";
    /**
     * The value has no separator ("showunavailable"), in contrast to the snake_case keys around
     * it.
     */
    static final String SHOW_UNAVAILABLE = "showunavailable";

    static final String HAS_TRAILER = "has_trailer";
    /**
     * The wire key is "tvchannel", singular, despite the plural constant name.
     */
    static final String CHANNELS = "tvchannel";
    static final String AGREED_GDPR = "agreed_gdpr";
    static final String WITH_PREORDERABLE = "withpreorderable";
    static final String AGE_RESTRICTION_ID = "age_restriction_id";
    static final String USER_POPUP = "user_popup";
    static final String SHOW_OVERDUE_RENEWABLES = "show_overdue_renewables";
    /**
     * Refers to SHOW_UNAVAILABLE instead of repeating the literal, so both names always send the
     * same key and a change to that constant carries over here.
     */
    static final String SHOW_UNAVAIBLE = SHOW_UNAVAILABLE;

    static final String LOCALIZATION_ID = "localization";
    public static final String PERIOD = "period";
    static final String CONT_GENRE = "cont_genre";
    static final String CONT_CATEGORY = "cont_category";
    static final String FAVOURITE_TYPE = "favourite_type";
    /**
     * Same string as SUBSCRIBE further down; editing either literal separates them.
     */
    static final String FAVOURITE_TYPE_SUBSCRIBE = "subscribe";
    static final String FAVOURITE_TYPE_QUEUE = "queue";

    static final String EXPECTED_TYPE = "expected_type";
    static final String SEED = "seed";

    /**
     * Java identifiers cannot start with a digit, so these names take a leading underscore while
     * the values keep their digit-first form, e.g. "3d_available".
     */
    static final String _3D_AVAILABLE = "3d_available";
    /**
     * The value sent is "has_subtitles", so the constant name does not match the key.
     */
    static final String ALLOW_SUBTITLES = "has_subtitles";
    static final String _5_1_AVAILABLE = "has_5_1";
    static final String HD_AVAILABLE = "hd_available";
    static final String HDR10_AVAILABLE = "hdr10_available";
    static final String UHD_AVAILABLE = "uhd_available";
    public static final String SITE_SECTION = "site_section";
    static final String IVI_AVAILABLE = "ivi_available";

    public static final String MOBILE_STORE_CURRENCY_CODE = "mobile_store_currency_code";
    static final String MARK_AS_PURCHASED = "mark_as_purchased";
    public static final String PS_EXTRA_ANDROID_INAPP_SIGNED_DATA = "ps_extra_android_inapp_signed_data";
    public static final String PS_EXTRA_ANDROID_INAPP_SIGNATURE = "ps_extra_android_inapp_signature";

    static final String AGREED_MTS_TV_CHANNELS = "agreed_mts_tvchannels";
    public static final String TOURNAMENT_ID = "tournament_id";
    static final String POLL_ID = "poll_id";
    static final String SEASON = "season";
    public static final String WITH_CHANGE_CARD = "with_change_card";

    static final String VALID_THRU = "valid_thru";

    static final String UNREAD_ONLY = "unread_only";
    static final String SUBJECT = "subject";

    static final String ALLOW_DOWNLOAD = "allow_download";
    static final String SCENARIO_ID = "scenario_id";
    static final String SCENARIO = "scenario";

    static final String SORT = "sort";
    static final String SORT_IVI_RATING_MODEL = "rating_model";
    static final String SORT_IVI_RATING_PART = "rating_part";

    public static final String CONTENT_TYPE = "Content-Type";

    static final String CONNECTION = "Connection";
    static final String TZ = "tz";
    static final String RIGHTSESSION = "rightsession";

    static final String BACK = "back";
    static final String FORWARD = "forward";

    public static final String WITH_ALL_OPTIONS = "with_all_options";

    static final String DELIVERY_METHOD = "delivery_method";

    static final String SET_PASSWORD = "set_password";
    static final String VERIMATRIX = "verimatrix";
    public static final String WITH_SUBSCRIPTION_RENEWALS = "with_subscription_renewals";
    static final String WITH_CHANGE_TARIFF = "with_change_tariff";
    public static final String WITH_LONG_SUBSCRIPTIONS = "with_long_subscriptions";
    static final String ADDITIONAL_DATA = "additional_data";
    /**
     * Despite the name, the key sent is just "uhd".
     */
    static final String UHD_CHANNELS = "uhd";

    final static String COLLISIONS = "collisions";

    static final String PREFERENCE_TYPE = "preference_type";

    static final String PURCHASABLE = "purchasable";
    static final String SHOW_INACTIVE = "show_inactive";
    static final String SHOW_FILTERS = "show_filters";
    static final String SUBSCRIBE = "subscribe";

    static final String LOG = "log";

    static final String DELIVERY_CATEGORY_ID = "delivery_category_id";

    /**
     * Keyed by ContentPaidType ordinal, so a lookup uses paidType.ordinal(); SparseArray.get
     * returns null for any ordinal never put, so callers must handle types without an entry. The
     * anonymous subclass's initializer block fills the array once, when ParamNames is initialised.
     */
    static final SparseArray<String> PARAMS_PAID_TYPE = new SparseArray<String>() {
        {
            final String avod = "AVOD";
            final String svod = "SVOD";
            final String tvod = "TVOD";
            final String est = "EST";
            // Ordinals are read while the class is initialised, so reordering the enum constants
            // keeps the table consistent; the keys simply follow the new order.
            put(ContentPaidType.AVOD.ordinal(), avod);
            put(ContentPaidType.SVOD.ordinal(), svod);
            put(ContentPaidType.TVOD.ordinal(), tvod);
            put(ContentPaidType.EST.ordinal(), est);
        }
    };

    /**
     * Lambda form of RequestBuilder.RequestParamSetter: a builder runs it to add the parameter,
     * and because the bucket is fetched inside the lambda, each run sends the value current at
     * that time.
     */
    public static final RequestBuilder.RequestParamSetter USER_AB_BUCKET_SETTER = requestBuilder -> {
        final String userAbBucket = AbTestsManager.getInstance().getUserAbBucket();
        // TextUtils.isEmpty is true for both null and "", so with no bucket the key is left out
        // entirely rather than sent blank.
        if (!TextUtils.isEmpty(userAbBucket)) {
            requestBuilder.putParam(USER_AB_BUCKET, userAbBucket);
        }
    };
}
