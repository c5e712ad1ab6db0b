/*
 * Builds the full request addresses of the mobile API client as string constants from a few roots:
 * the main API base, a notifications base, an events base, a gateway address and a survey base.
 * BuildConfig.IS_FOR_UI_TEST selects the API and notifications bases, which otherwise hold fixed
 * production roots. Every other endpoint is a relative path appended to one of the roots, so
 * swapping a base redirects all of its endpoints. Class initialization evaluates the non-constant
 * fields top to bottom, so each field must come after the base it concatenates.
 */
package ru.valvonex.mapi;

import ru.valvonex.utils.ClusterUrlUtils;

public class MapiUrls {

    /**
     * This reads ROCKET_BASE before its declaration, which works only because ROCKET_BASE is a
     * compile-time constant that the compiler inlines. If ROCKET_BASE became a computed value,
     * this field would be built while ROCKET_BASE is still null and would start with the text
     * "null".
     */
    public static final String ROCKET_EVENT = MapiUrls.ROCKET_BASE + "event/";
    public static final String ROCKET_PLAYBACK_PROBLEMS = MapiUrls.ROCKET_BASE + "playback/problem/";
    /**
     * Relative paths without a base. VIDEO_GET and ADDITIONAL_DATA_GET below append them to
     * BASE_API_URL, and being public they are reachable outside the package.
     */
    public static final String VIDEO_GET_ENDPOINT = "video/get/v7/";
    public static final String ADDITIONAL_DATA_GET_ENDPOINT = "additional/video/get/v7/";
    /**
     * В UI-тестах базовый адрес API берётся из кластерной конфигурации
     */
    public static final String BASE_API_URL = (BuildConfig.IS_FOR_UI_TEST)
            ? ClusterUrlUtils.getBaseApiUrl()
            : "https://api.videoservice.example/mobileapi/";
    /**
     * These absolute roots ignore the UI-test switch, so test builds and production builds use the
     * same value for them.
     */
    final static String ROCKET_BASE = "https://events.videoservice.example/";
    final static String GATES_EXTERNAL_TOKEN_CONFIRM = "https://gateway.videoservice.example/get/mobileapi/user/external_token/confirm/v5/";
    final static String BASE_SURVEY = "https://survey.videoservice.example/survey/";

    /**
     * The initializer of BASE_API_URL contains a method call, so it is not a compile-time
     * constant. This field and every other built from it are computed at class initialization and
     * cannot be used where Java requires a constant expression, such as annotation values or case
     * labels.
     */
    public final static String LOG_DEVICE_PROBLEM = BASE_API_URL + "log/device/problem/v5/";

    /**
     * BASE_API_URL ends with a slash, so each suffix starts without one; with the production base,
     * CATALOGUE is that base followed by catalogue/v7/. The version segment differs from endpoint
     * to endpoint and is part of the string.
     */
    public final static String CATALOGUE = BASE_API_URL + "catalogue/v7/";
    final static String USER_IS_PERSONALIZABLE = BASE_API_URL + "user/is_personalizable/";
    final static String CATEGORIES = BASE_API_URL + "categories/v6/";
    final static String COUNTRIES = BASE_API_URL + "countries/v6/";
    final static String PROMO = BASE_API_URL + "promo/v7/";
    final static String VIDEO_PERSONS = BASE_API_URL + "video/persons/v5/";
    final static String COMPILATION_PERSONS = BASE_API_URL + "compilation/persons/v5/";
    final static String VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/v7/";
    final static String NEXT_VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/next/v7/";
    final static String PREV_VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/prev/v7/";

    final static String WATCH_HISTORY = BASE_API_URL + "watchhistory/v7/";
    final static String PERSON_CATALOGUE = BASE_API_URL + "person/catalogue/v7/";
    /**
     * Some paths, like this one, end without a slash while most end with one. The trailing slash
     * is part of the constant, so adding or removing it changes the path built from it.
     */
    final static String PERSONS = BASE_API_URL + "persons/v5";

    /**
     * Reading and writing a rating use different version segments, v6 to get and v5 to set, so the
     * pairs are not interchangeable.
     */
    final static String RATE_VIDEO_GET = BASE_API_URL + "video/user/rate/v6/";
    final static String RATE_VIDEO_SET = BASE_API_URL + "video/user/rate/v5/";
    final static String RATE_COMPILATION_GET = BASE_API_URL + "compilation/user/rate/v6/";
    final static String RATE_COMPILATION_SET = BASE_API_URL + "compilation/user/rate/v5/";

    final static String AUTOCOMPLETE_COMMON = BASE_API_URL + "autocomplete/common/v7/";

    final static String SEARCH_SEMANTIC = BASE_API_URL + "search/semantic/v7/";
    final static String SEARCH_RECOMMENDATIONS = BASE_API_URL + "search/recommendations/v7/";
    final static String VIDEO_SEARCH = BASE_API_URL + "search/v7/";
    final static String PERSON_SEARCH = BASE_API_URL + "persons/search/v5/";
    final static String SEARCH_PRESET = BASE_API_URL + "search/preset/v5";

    final static String PERSON_INFO = BASE_API_URL + "personinfo/v5/";

    final static String VIDEO_INFO = BASE_API_URL + "videoinfo/v7/";

    final static String VIDEO_GET = BASE_API_URL + VIDEO_GET_ENDPOINT;
    final static String ADDITIONAL_DATA_GET = BASE_API_URL + ADDITIONAL_DATA_GET_ENDPOINT;
    final static String TIMESTAMP = BASE_API_URL + "timestamp/v5/";
    final static String COMPILATION_INFO = BASE_API_URL + "compilationinfo/v7/";
    final static String SEASON_INFO = BASE_API_URL + "seasoninfo/v7/";

    /**
     * The favourites list is at v7. The check, add and delete paths share v5 and end in an action
     * word with no trailing slash.
     */
    final static String QUEUE = BASE_API_URL + "user/favourites/v7/";
    final static String VIDEO_CHECK_FAVOURITE = BASE_API_URL + "video/favourite/v5/check";
    final static String COMPILATION_CHECK_FAVOURITE = BASE_API_URL + "compilation/favourite/v5/check";
    final static String VIDEO_ADD_TO_FAVOURITE = BASE_API_URL + "video/favourite/v5/add";
    final static String COMPILATION_ADD_TO_FAVOURITE = BASE_API_URL + "compilation/favourite/v5/add";
    final static String VIDEO_REMOVE_FROM_FAVOURITE = BASE_API_URL + "video/favourite/v5/delete";
    final static String COMPILATION_REMOVE_FROM_FAVOURITE = BASE_API_URL + "compilation/favourite/v5/delete";

    final static String SUPPORT_PHONE = BASE_API_URL + "support/phone/v5/";
    final static String SUPPORT_ISSUE_CATEGORIES = BASE_API_URL + "support/issues_categories/";
    final static String REMOVE_FROM_HISTORY = BASE_API_URL + "watchhistory/v5/delete";
    final static String GET_COUNTRY = BASE_API_URL + "geocheck/country/v5/";
    final static String RESET_PASSWORD = BASE_API_URL + "user/reset/password/v5";
    final static String REGISTRATION = BASE_API_URL + "user/register/v6/";
    /**
     * Chosen by the same UI-test switch as BASE_API_URL but from a separate cluster getter, so
     * notifications may point to a different root than the rest of the API. The three notification
     * endpoints below must stay after this field.
     */
    static final String BASE_NOTIFICATIONS_URL =  (BuildConfig.IS_FOR_UI_TEST)
            ? ClusterUrlUtils.getBasePullUrl()
            : "https://api.videoservice.example/pull/";
    final static String NOTIFICATIONS_READ = BASE_NOTIFICATIONS_URL + "notifications/read/";
    final static String NOTIFICATIONS_COUNT = BASE_NOTIFICATIONS_URL + "notifications/count/";
    final static String NOTIFICATIONS = BASE_NOTIFICATIONS_URL + "notifications/";

    final static String CHECK_WHOAMI = BASE_API_URL + "geocheck/whoami/v6/";
    final static String USER_REGISTER_DEVID_V5 = BASE_API_URL + "user/register/devid/v5/";
    final static String LOGIN_BY_VERIMATRIX = BASE_API_URL + "user/login/verimatrix/v5/";
    final static String REGISTER_VERIMATRIX_CHALLENGE = BASE_API_URL + "user/register/verimatrix/challenge/v5/";

    /**
     * USER_INFO and USER_INFO_SAVE hold identical strings; editing one without the other makes
     * them diverge.
     */
    final static String USER_INFO = BASE_API_URL + "user/info/v5/";
    final static String REFRESH_SESSION = BASE_API_URL + "user/session/refresh/v5/";
    final static String USER_INFO_SAVE = BASE_API_URL + "user/info/v5/";
    final static String SUPPORT = BASE_API_URL + "support/v5/";

    final static String LOGIN_FACEBOOK = BASE_API_URL + "user/login/facebook/v5/";
    final static String LOGIN_VKONTAKTE = BASE_API_URL + "user/login/vkontakte/v5/";

    /**
     * The login variants share the user/login/ prefix and differ in the segment that names the
     * method and in the version.
     */
    final static String LOGIN = BASE_API_URL + "user/login/ivi/v5/";
    final static String LOGOUT = BASE_API_URL + "user/logout/v5/";
    final static String REGISTER_PHONE = BASE_API_URL + "user/register/phone/v6/";
    final static String LOGIN_PHONE = BASE_API_URL + "user/login/phone/v5/";
    final static String LOGIN_NEW_SESSION = BASE_API_URL + "user/login/session/v5";

    final static String SEND_WATCH_HISTORY = BASE_API_URL + "watchhistory/v5/";

    final static String MERGE = BASE_API_URL + "user/merge/v5/";
    final static String MERGE_VERIMATRIX = BASE_API_URL + "user/merge/verimatrix/v5/";

    final static String EMAIL_CONFIRMATION = BASE_API_URL + "user/confirm/email/v5/";

    final static String EMAIL_BIND_BEGIN = BASE_API_URL + "user/bind/email/begin/v5/";
    final static String EMAIL_BIND_CONFIRM = BASE_API_URL + "user/bind/email/confirm/v5/";
    final static String PHONE_BIND_BEGIN = BASE_API_URL + "user/bind/phone/begin/v5/";
    final static String PHONE_BIND_CONFIRM = BASE_API_URL + "user/bind/phone/confirm/v5/";
    final static String SAVE_PAYMENT_CREDENTIALS = BASE_API_URL + "user/change/payment_credentials/v5/";

    final static String USER_PROPERTIES = BASE_API_URL + "user/properties/v5/";
    final static String USER_PROPERTIES_DELETE = BASE_API_URL + "user/properties/v5/delete";
    final static String USER_SEGMENT = BASE_API_URL + "user/segment/v5/";

    final static String COLLECTION_INFO = BASE_API_URL + "collectioninfo/v5/";
    final static String COLLECTIONS = BASE_API_URL + "collections/v5/";
    final static String COLLECTION_CATALOG = BASE_API_URL + "collection/catalog/v7/";
    final static String CATEGORY_INFO = BASE_API_URL + "categoryinfo/v5/";
    final static String GENRE_INFO = BASE_API_URL + "genreinfo/v5/";

    final static String USER_HIDE_PURCHASE = BASE_API_URL + "user/objects/hidden/add/v5/";
    final static String USER_DELETE_HIDDEN_PURCHASE = BASE_API_URL + "user/objects/hidden/delete/v5/";

    /** Адрес запроса опроса у анкетирования */
    final static String UNSUBSCRIBE_SURVEY = BASE_SURVEY + "subscription_cancel_july_18/";
    final static String APP_VERSION_INFO = BASE_API_URL + "appversioninfo/v5/";
    final static String POLLS = BASE_API_URL + "polls/v5/";
    final static String HYDRA_RECOMMENDATIONS = BASE_API_URL + "hydra/get/recommendation/v7/";
    final static String HYDRA_ON_BOARDING = BASE_API_URL + "hydra/get/onboarding/v7/";
    /**
     * Preferences come in add/delete pairs for video, compilation and collection, each on v5 with
     * no trailing slash, while COLLECTION_USER_PREFERENCE reads at v7.
     */
    final static String VIDEO_USER_PREFERENCE_ADD = BASE_API_URL + "video/user_preference/v5/add";
    final static String VIDEO_USER_PREFERENCE_DELETE = BASE_API_URL + "video/user_preference/v5/delete";
    final static String COMPILATION_USER_PREFERENCE_ADD = BASE_API_URL + "compilation/user_preference/v5/add";
    final static String COMPILATION_USER_PREFERENCE_DELETE = BASE_API_URL + "compilation/user_preference/v5/delete";
    final static String COLLECTION_USER_PREFERENCE_ADD = BASE_API_URL + "collection/user_preference/v5/add";
    final static String COLLECTION_USER_PREFERENCE_DELETE = BASE_API_URL + "collection/user_preference/v5/delete";
    final static String COLLECTION_USER_PREFERENCE = BASE_API_URL + "collection/user_preference/v7";
    final static String USER_PREFERENCE = BASE_API_URL + "user_preference/v5/";
    final static String USER_VALIDATE = BASE_API_URL + "user/validate/v5/";
    final static String CONFIRM_LOGIN_CODE = BASE_API_URL + "user/auth_code/v5/";
    final static String CHECK_LOGIN_CODE = BASE_API_URL + "user/auth_code/check/v5/";

    final static String LAST_WATCHED_ITEMS = BASE_API_URL + "unfinished/video/v7/";
    final static String LANDING = BASE_API_URL + "landing/v1";
    final static String PAGES = BASE_API_URL + "pages/v5/";
    final static String FILTERS = BASE_API_URL + "user/filters/v6/";
    final static String FILTERS_POPULAR = BASE_API_URL + "user/filters/popular/v6/";
    final static String FILTERS_DYNAMIC = BASE_API_URL + "catalogue/available/filters/v5/";
    final static String CONTENT_COUNT = BASE_API_URL + "catalogue/counter/v5/";

    final static String AGE_CATEGORIES = BASE_API_URL + "agecategories/v5";

    final static String VIDEO_WATCHTIME = BASE_API_URL + "video/watchtime/v6/";
    final static String COMPILATION_WATCHTIME = BASE_API_URL + "compilation/watchtime/v6/";
    /**
     * Here the version comes before the resource word, unlike most entries, so these paths cannot
     * be derived from the pattern of their neighbours.
     */
    final static String VIDEO_PROPERTIES = BASE_API_URL + "video/v5/properties/";
    final static String COMPILATION_PROPERTIES = BASE_API_URL + "compilation/v5/properties/";

    final static String NOTIFICATIONS_CONTROL_LIST = BASE_API_URL + "user/notification_state/list/v5/";
    final static String NOTIFICATIONS_CONTROL = BASE_API_URL + "user/notification_state/v5/";

    final static String TV_CHANNELS_CATEGORIES = BASE_API_URL + "tvchannel/categories/v6/";
    final static String TV_CHANNELS_LIST = BASE_API_URL + "tvchannels/v6/";
    final static String TV_CHANNEL_INFO = BASE_API_URL + "tvchannelinfo/v6/";
    final static String TV_CHANNEL_LINK = BASE_API_URL + "tvchannel/get/v6/";
    final static String TV_TELECASTS_LIST = BASE_API_URL + "telecasts/v6/";
    final static String TV_TELECAST_INFO = BASE_API_URL + "telecastinfo/v6/";

    final static String PROFILES = BASE_API_URL + "user/profiles/v6/";
    final static String PROFILE = BASE_API_URL + "user/profile/v6/";
    final static String PROFILE_LOGIN = BASE_API_URL + "user/profile/login/v6/";
    final static String PROFILE_DELETE = BASE_API_URL + "user/profile/delete/v6/";

    final static String AUTH_METHODS = BASE_API_URL + "user/auth_methods/v5/";
    final static String EXTERNAL_TOKEN = BASE_API_URL + "user/external_token/v5/";
    final static String EXTERNAL_TOKEN_CHECK = BASE_API_URL + "user/external_token/check/v5/";
    final static String AUTH_METHOD_DETAILS = BASE_API_URL + "user/auth_method/details/v5/";

    final static String BROADCASTS = BASE_API_URL + "broadcasts/v6/";
    final static String BROADCAST_INFO = BASE_API_URL + "broadcastinfo/v6/";
    final static String BROADCAST_STATUS = BASE_API_URL + "broadcast/status/v6/";
    final static String BROADCAST_GET_STREAM = BASE_API_URL + "broadcast/get/v6/";

    final static String LANGUAGES = BASE_API_URL + "languages/v5/";

    /**
     * BASE_BILLING_URL is itself derived from BASE_API_URL and must come before the three billing
     * endpoints. Among them, BILLING_SUBSCRIPTION_INFO is the only one without a trailing slash.
     */
    final static String BASE_BILLING_URL = BASE_API_URL + "billing/v1/";
    final static String BILLING_SUBSCRIPTION_OPTIONS = BASE_BILLING_URL + "purchase/options/";
    final static String BILLING_SUBSCRIPTION_INFO = BASE_BILLING_URL + "subscription/info";
    final static String BILLING_CONTENT_OPTIONS = BASE_BILLING_URL + "purchase/content/options/";
}
