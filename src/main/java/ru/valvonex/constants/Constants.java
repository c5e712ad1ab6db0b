/*
 * Collects app-wide static constants: preference key strings, integer event and request codes,
 * time spans, URL host and path tokens, flavor and brand names, and small nested groups of page,
 * section and scenario identifiers. Only two members add behaviour. getRedirectUrl picks a
 * redirect target from the given URL and a static developer override. base64EncodedPublicKey
 * returns one of two private key strings chosen by a boolean. Every member is static, so no
 * instance or call order is needed; the protected constructor only limits who may instantiate it.
 */
package ru.valvonex.constants;

@SuppressWarnings("UnusedDeclaration")
public class Constants {

    /**
     * Preference key values mix upper-case and lower-case styles, and each is matched by its exact
     * text, so altering a value means anything saved under the old text is no longer found through
     * this constant.
     */
    public final static String PREF_USER_WAS_AUTHORIZED = "PREF_USER_WAS_AUTHORIZED";
    public final static String PREF_NEED_SHOW_CHOOSE_PROFILE = "pref_need_show_choose_profile";
    public final static String PREF_NEED_SHOW_WHO_IS_WATCHING = "pref_need_show_who_is_watching";
    public static final String PREF_TARGET_DOWNLOADS_DIRECTORY = "pref_target_downloads_directory";
    /**
     * The constant's name and its string value differ. Only the value text matters at runtime, so
     * the name can be renamed freely, but changing the value breaks the link to anything saved
     * under it.
     */
    public final static String PREF_VERIMATRIX_TOKEN = "PREF_DEVICE_ID_VERIMATRIX_FROM_SERVER";
    public static final String PREF_DOWNLOAD_VIDEO_QUALITY = "pref_download_video_quality";
    public static final String PREF_NEED_TO_SHOW_IVI_RECOMMENDED = "pref_need_to_show_ivi_recommended";
    public final static String PREF_NEED_TO_SHOW_PROFILES_GUIDE = "need_to_show_profile_watching_guide";
    public final static String PREF_NEED_TO_SHOW_CASHBACK_GUIDE = "need_to_show_cashback_guide";
    public static final String PREF_EVO_PUSH_LANDING_LAST_SHOW_TIME = "evo_push_landing_last_show_time";
    public static final String PREF_HISTORY_SEARCH = "pref_history_search";
    public static final String PREF_ADD_ADDITIONAL_SURFACE_CALLBACK = "pref_player_add_additional_surface_parent_callback";

    /**
     * The integer codes in the thousands share one value space within this class, and as written
     * none repeats another. A new code should take an unused value so it stays distinguishable
     * from the rest.
     */
    public static final int CATEGORIES_LOADED = 1104;
    public static final int COLLECTION_MAX_ITEMS = 19;
    public static final int LOAD_DATA_ERROR = 1092;

    public static final int PAGE_SIZE = 20;
    public static final int PAGE_DOWNLOADS = 4;
    public static final int PAGE_FOR_ACTION = 5;
    public static final int PUT_COLLECTION_TO_PAGE = 1203;
    public static final int PUT_PRODUCT_OPTIONS = 2155;
    public static final int PAYMENT_AWAIT_FINISHED = 6111;
    public static final int SEND_CPA_DATA = 1185;

    //tns
    public static final String TNS_PHONE_PLATFORM = "ivi_android-phone";
    public static final String TNS_TAB_PLATFORM = "ivi_android-tab";
    public static final String SCBC = "scbc";

    public static final int GET_USER_VALIDATE_INFO = 6228;
    public static final int PUT_USER_VALIDATE_INFO = 6229;
	public static final int USER_VALIDATE_ERROR = 6230;
    public static final int LOGIN_OK = 6206;
    public static final int REGISTER_OK = 6210;
    public static final int REQUEST_EMAIL_CONFIRMATION_SUCCESS = 6306;
    public static final int REQUEST_EMAIL_CONFIRMATION_ERROR = 6307;
    public static final int BIND_EMAIL_BEGIN = 1212;
    public static final int BIND_EMAIL_CONFIRM = 1213;
    public static final int BIND_CONTACT_SUCCESS = 1214;
    public static final int BIND_CONTACT_ERROR = 1215;
    public static final int BIND_CONTACT_REPEAT_EMAIL_CONFIRMATION = 1216;
    public static final int BIND_PHONE_BEGIN = 1217;
    public static final int BIND_PHONE_CONFIRM = 1218;

    public static final int VERIMATRIX_AUTH_FOR_COMIGO_FAILED = 1209;
    public static final int COMIGO_NO_SUBSCRIPTION = 13004;

    // Auth with phones
    public static final int AUTH_PHONE_CODE_SMS_SENT = 1121;
    public static final int AUTH_PHONE_CODE_ERROR = 1143;
    public static final int AUTH_PHONE_CODE_SMS_READY = 1125;
    public static final int AUTH_PHONE_CODE_LEFT_CHANGE = 1224;
    public static final int AUTH_PHONE_REGISTER_AWAIT = 1142;

    public static final int RPL_ID = 1;
    public static final int CONTENT_RATE_ID = 0;

    public static final int GET_SUPPORT_INFO = 1140;
    public static final int PUT_SUPPORT_INFO = 1141;
    public static final int GET_RESET_PASSWORD = 1165;
    public static final int RESET_PASSWORD_OK = 1166;
    public static final int PREPARE_REPORT = 1007;
    public static final int SEND_REPORT = 1004;
    public static final int APPROVE_REPORT = 1008;
    public static final int CANCEL_REPORT = 1009;

    public static final int REPORT_SENT_OK = 1205;
    public static final int REPORT_SENT_INVALID_EMAIL = 1206;
    public static final int REPORT_SENT_ERROR = 1306;

    public static final int RESET_PASSWORD_ERROR = 6231;

    public static final int LOAD_CATEGORIES = 1003;
    public static final int RC_REQUEST = 10001;

    public static final int OFFLINE_COMPILATION_REMOVED = 3010;

    public final static String FORCE_UPDATE = "force_update";

    public static final int LOGOUT = 1010;

    public static final int NETWORK_CONNECTING_TIME = 15000;

    public static final String DEBUG_SERVICE_START_ACTION = "start_action";
    public static final String DEBUG_SERVICE_STOP_ACTION = "stop_action";

    // store downloads
    public static final String PREF_DOWNLOADS_CONNECT_TYPE = "pref_downloads_connect_type";

    /**
     * Long arithmetic because of the 1000L suffix: 60 * 60 * 1000 = 3,600,000, which is one hour
     * if read as milliseconds.
     */
    public static final long TIME_TO_UPDATE_FILE_LICENSE = 60 * 60 * 1000L;

    // ABTEST
    public static final String PREF_DEVELOPER_OPTIONS_ABTEST = "pref_developer_options_abtest";
    public static final String PREF_DEVELOPER_OPTIONS_ABTEST_BUCKET = "pref_developer_options_abtest_group";

    /**
     * A fixed browser-style user-agent literal; it does not reflect the device the app actually
     * runs on.
     */
    public static final String USER_AGENT_FOR_ADV = "Mozilla/5.0 (Linux; ; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19";

	public final static String KEY_REPOSITORY_FACTORY = "KEY_REPOSITORY_FACTORY";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_MESSAGE_TEXT = "key_message_text";
    public static final String KEY_CONTENT_CLASS = "key_content_class";
    public static final String KEY_CONTENT_INFO = "key_content_info";

    public static final String KEY_USER_ID = "user_id";

    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_ACTION_PARAMS = "action_params";
    public static final String KEY_ARGS = "args";
    public static final String KEY_PAGE_TYPE = "page_type";

    public static final String PREF_INSTALL_REFERRER = "install_referrer";

    /**
     * Computed in int arithmetic, 10 * 60 * 1000 = 600,000, then widened to long. This fits well
     * inside int, so no overflow occurs, but longer spans written the same way would need an L
     * suffix.
     */
    public static final long TIME_BEFORE_SHOW_RATE_APP_POPUP = 10 * 60 * 1000;

    public final static String KEY_DEEPLINK = "ivi_deeplink";

    public static final String KEY_ACTION = "key_action";

    public static final String KEY_FROM_CONTINUE_WATCH = "from_continue_watch";
    /**
     * Stored as char, not String, so it is compared with a single character, for example with ==
     * against charAt(0) of a card number, not with equals.
     */
    public static final char CARD_NUMBER_VISA_FIRST_NUMBER = '4';
    public static final char CARD_NUMBER_MASTERCARD_FIRST_NUMBER = '5';

    /**
     * Flavor and target names are lower-case strings, and comparisons against them with equals are
     * case-sensitive.
     */
    public static final String FLAVOR_TARGET_NAME_COMIGO = "comigo";
    public static final String FLAVOR_TARGET_NAME_HUAWEI = "huawei";
    public static final String FLAVOR_TARGET_NAME_SAMSUNG = "samsung";
    public static final String FLAVOR_TARGET_NAME_TV = "tv";
    public static final String FLAVOR_TARGET_NAME_CHILDREN = "children";
    public static final String FLAVOR_TARGET_NAME_YANDEX = "yandex";
    public static final String FLAVOR_TARGET_NAME_TV_KARTINATV = "kartinatv";
    public static final String MASTERCARD_PS_TYPE = "mastercard";

    public static final String KEY_MTS_ONBOARDING_TARIFF_OPTION = "key_mts_onboarding_tariff_option";
    public static final String KEY_MTS_ONBOARDING_TARIFISCHE = "key_mts_onboarding_tarifische";
    public static final String KEY_FROM_DOWNLOAD_COMPLETE = "from_download_complete";
    public static final String KEY_FROM_DOWNLOAD_PROGRESS = "from_download_progress";
    /**
     * 16 (binary 10000) and 32 (binary 100000) are distinct powers of two, so they stay separable
     * when combined with bitwise OR.
     */
    public static final int NOTIFICATION_PUSH = 16;
	public static final int NOTIFICATION_PLAYER = 32;

    // New Year Collection
    public static final int NEW_YEAR_COLLECTION_ID = 649;

    /**
     * Both in-app key strings are private and reachable only through base64EncodedPublicKey. They
     * are opaque literals and must be kept byte-for-byte.
     */
    private static final String CHILD_IN_APP_KEY = "MIIBIjANBgkqhkiG9w0EHPVWVNQGDR4TZPMCZoQBMRVLkYLCsdHB5s/abkGf95fRXN8aP1mIzYc25tNnYcB04QT1XJg/akFPEV1tcLeauZyGm5kW3rSTsLBAVaR1qdonSzpzJ8odoFGVxQaZaZmGrxASOKaQ6UVF91xNeXvrrB3azWSio21qopATkUJg0cX5AABp9hyhtRW3a4RXvD1fJaJMbCnfkD3tgQJ1CVImux3Z29iNLjJvEotnqrqSREY0wOry2+PYmbu0SsuW+mMfEagAIFNIIopIw2yBVjQbUEON6Tm5Eht17PGv1kU1KquEovlkYCA4wlwsiH7fTYMwWzui6zPyRz8RwKrhfsCJCk611CNntlTlQ1fQHIxO/WdAHJMZAAKH";

    private static final String MOBILE_IN_APP_KEY = "MIIBIjANBgkqhkiG9w0ERYIRSZIQOS0DLKTWIvZEQWJWuktUiifkStxc/k5unMC4o4G9wXyVuIS01qkYExrLvqy9VGLcSl507VvgZO3Z7brLPiP0+NnVZSkN28P5yfvuxf/Ch44PrKZI1u9to0IAuDOJBwwQ+0mjG/BRLTTVQgqVqgwzcnkzUelLVkrrB/AX4Q8fZFXx4tU2dpuKKFUdn1Uld/GqPuX9wdcjNVxQXt2FxE6deN7IxiVWpZmo1vtTqL9U3Z5d96DeVLZq/IV0VaxOpTYE4nnEHZsf0xwaDTfmAFR3SMPhtG5wkOcQYLv38nHPpmwDVxag5zXrZs7oU64KqpTS+b0TabOCKWJiX+ZwMWMD9M7jktlVh0y2jTJDgAYXTRJJ";
    public static final String KARTINA_TV = "kartina-dune-x";
	public static final String SUBSITE_ANDROID = "android";

    /**
     * An upper-case two-letter ISO 3166-1 alpha-2 country code.
     */
    public static final String COUNTRY_RUSSIA_CODE = "RU";

    public static final int SHOW_ASSERT_REPORT_DIALOG = 3200;

    public static final int RELOAD_TV_PAGE = 1254;

    public static final int USER_ADULTHOOD_AGE = 18;
	public static final String KEY_USER_18_OR_MORE_YEARS_OLD = "key_user_18_or_more_years_old";
    public static final int UPDATE_FILM_SERIAL_INFO = 1098;

    /**
     * Durations are kept as long values; by their names, 110 and 350 are milliseconds.
     */
    public static final long TRANSITION_ANIMATION_DURATION_MILLIS = 110;
    public static final long TRANSITION_ANIMATION_DURATION_MILLIS_EXTRA = 350;
    public static final int UPDATE_HISTORY = 1099;

    /**
     * The BEFORE prefix text is itself the start of the AFTER prefix ("PREF_CAMPAIGN_SHOWS_COUNT_"
     * versus "PREF_CAMPAIGN_SHOWS_COUNT_AFTER_"), so a startsWith scan for BEFORE keys also
     * matches AFTER keys. The ACTIVATED prefix has no trailing underscore, so any suffix attaches
     * to it directly.
     */
    public static final String PREF_CAMPAIGN_SHOWS_COUNT_PREFIX_BEFORE = "PREF_CAMPAIGN_SHOWS_COUNT_";
    public static final String PREF_CAMPAIGN_SHOWS_COUNT_PREFIX_AFTER = "PREF_CAMPAIGN_SHOWS_COUNT_AFTER_";
    public static final String PREF_CAMPAIGN_ACTIVATED_PREFIX = "PREF_CAMPAIGN_ACTIVATED";
    public final static String PREF_CAMPAIGN_LAST_SHOW_TIME_PREFIX = "PREF_CAMPAIGN_LAST_SHOW_TIME_";

    public static final int MAX_COUNT_SHOW_LONGTRIAL_GIFT = 3;

    // ONBOARDING MTS
    public final static String PREF_MTS_ONBOARDING_LAST_SHOW_TIME = "mts_onboarding_last_show_time";

    /**
     * A protected constructor lets same-package code and subclasses construct the class; other
     * code cannot call new Constants() directly.
     */
    protected Constants() {}

    /**
     * Returns null when currentUrl is null or empty. Otherwise it returns the static developer
     * override sPurchaseRedirectUrl when that is non-empty, else currentUrl. Examples: currentUrl
     * "a" with override "" gives "a"; with override "b" it gives "b"; currentUrl "" gives null
     * even when an override is set, so the override never applies without a current URL. The
     * override is read on every call, so changes to it take effect on the next call.
     */
    public static String getRedirectUrl(final String currentUrl) {
        String redirectUrl;
        if (isEmpty(currentUrl)) {
            redirectUrl = null;
        } else {
            redirectUrl = !isEmpty(GeneralConstants.DevelopOptions.sPurchaseRedirectUrl) ? GeneralConstants.DevelopOptions.sPurchaseRedirectUrl : currentUrl;
        }
        return redirectUrl;
    }

    /**
     * True only for null or zero-length input. Whitespace such as " " counts as non-empty, so a
     * blank override would still be returned by getRedirectUrl.
     */
    private static boolean isEmpty(final String value) {
        final boolean isEmpty;
        if (value == null || value.isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * forScreen true selects CHILD_IN_APP_KEY and false selects MOBILE_IN_APP_KEY. No decoding or
     * validation happens here; the stored literal is returned as is.
     */
    public static String base64EncodedPublicKey(final boolean forScreen) {
        return forScreen ? CHILD_IN_APP_KEY : MOBILE_IN_APP_KEY;
    }

    public final static String PREF_FULLSCREEN_PROMO_LAST_SHOW_TIME = "fullscreen_promo_last_show_time";

	public static final String PREF_TUNNELING_VIDEO_PLAYBACK = "pref_exo_player_tunneling_video_playback";
    public static final String PREF_TRIAL_AVAILABILITY_WAS_CHECKED = "pref_trial_availability_was_checked";
    /**
     * (1 + √5) / 2, written to eleven decimal places.
     */
    public static final double GOLDEN_RATIO = 1.61803398875;

    /**
     * The new key is the old key plus the suffix "_string", so the two are separate keys, yet a
     * prefix match on the old text also hits the new one.
     */
    public static final String PREF_KEY_WHO_AM_I_OLD = "whoAmI2";
    public static final String PREF_KEY_WHO_AM_I = "whoAmI2_string";

    public static final int PREPARE_RECOMMENDED_CONTENT_DATA = 1211;

    public static final int FINISH_PLAYER_ACTIVITY_WITH_ERROR = 1124;

	public static final int USER_SUBSCRIPTION_OPTIONS_UPDATED = 1128;

    public static final String ARTEL = "ARTEL";

    /**
     * Page ids 1 to 6 are consecutive, while search start and broadcast channels use 51 and 59,
     * outside that run.
     */
    public static class PagesConstants {
        public static final int ID_MY_IVI = 1;
        public static final int ID_MOVIES = 2;
        public static final int ID_SERIES = 3;
        public static final int ID_CARTOONS = 4;
        public static final int ID_SEARCH = 5;
        public static final int ID_TV_CHANNELS = 6;
        public static final int ID_BROADCAST_CHANNELS = 59;
		public static final int ID_SEARCH_START = 51;
    }

    public static final int UPDATE_USER_IS_PERSONALIZABLE = 1130;

    /**
     * 29 matches the Android API level of version Q (Android 10).
     */
    public final static int VERSION_CODE_Q = 29;
    public final static String PREF_SPORT_ICON_ANIMATION_IS_SHOWN = "sport_icon_animation_is_shown";
    public static final int PURCHASED = 1501;
    public static final int PURCHASE_FAILED = 1502;
    public static final int PAYWALL_CHANGED = 1307;

    /**
     * League ids 2 and 3 share values with page ids such as ID_MOVIES and ID_SERIES, so they are
     * meaningful only within their own context.
     */
    public static final int CHAMPIONS_LEAGUE_ID = 2;
    public static final int EUROPE_LEAGUE_ID = 3;


    public static final int OUT_OF_MEMORY = 120922;

    public static final String YANDEX_METRICA_KEY = "YANDEX_METRICA_API_KEY";
    public static final String URL_SCHEME_BRANCH = "streaming-one.app-link.example";

    /**
     * Host constants hold bare host names with no scheme or path. The www and non-www forms are
     * separate values, so matching one does not match the other.
     */
    public static final String URL_HOST_WWW_IVI_RU = "www.streaming-one.example";
    public static final String URL_HOST_IVI_TV = "streaming-two.example";
    public static final String URL_HOST_WWW_IVI_TV = "www.streaming-two.example";

    public static final String URL_ACTION_APP_OPEN = "open";
    public static final String URL_ACTION_WEB_COLLECTIONS = "collections";
    public static final String URL_ACTION_WEB_WATCH = "watch";

    /**
     * Authority tokens are bare lower-case words, some containing an underscore or hyphen
     * (tvchannel_list, show-gift), so matching must use the exact text.
     */
    public static final String URL_AUTHORITY_APP_MOVIE = "movie";
    public static final String URL_AUTHORITY_APP_PLAY = "play";
    public static final String URL_AUTHORITY_APP_SERIES = "series";
    public static final String URL_AUTHORITY_APP_MOVIES = "movies";
    public static final String URL_AUTHORITY_APP_CARTOONS = "cartoons";
    public static final String URL_AUTHORITY_APP_INDEX = "index";
    public static final String URL_AUTHORITY_APP_TV_CHANNEL = "tvchannel";
    public static final String URL_AUTHORITY_APP_CODE = "code";
    public static final String URL_AUTHORITY_APP_CATALOGUE = "catalogue";
    public static final String URL_AUTHORITY_APP_SUBSCRIPTION = "subscription";
    public static final String URL_AUTHORITY_APP_PERSON = "person";
    public static final String URL_AUTHORITY_APP_COLLECTION = "collection";
    public static final String URL_AUTHORITY_APP_AUTHORIZATION = "authorization";
    public static final String URL_AUTHORITY_APP_PURCHASE = "purchase";
    public static final String URL_AUTHORITY_APP_EXPAND = "expand";
    public static final String URL_AUTHORITY_APP_URL = "url";
    public static final String URL_AUTHORITY_APP_MAINPAGE = "mainpage";
    public static final String URL_AUTHORITY_APP_TV_CHANNELS = "tvchannel_list";
    public static final String URL_AUTHORITY_APP_UIKIT = "uikit";
    public static final String URL_AUTHORITY_APP_COMPILATION = "compilation";
    public static final String URL_AUTHORITY_APP_SHOW_GIFT = "show-gift";

    /**
     * These brand strings differ in case (lower, title and upper), so an exact comparison succeeds
     * only with the casing given here.
     */
    public static final String XIAOMI_BRAND = "xiaomi";
    public static final String PHILIPS = "Philips";
    public static final String TCL = "TCL";

    /**
     * Each scenario value is identical to its constant name.
     */
    public static class Scenario {
        public static final String MAIN_PAGE = "MAIN_PAGE";
        public static final String ITEM_PAGE = "ITEM_PAGE";
        public static final String ITEM_PAGE_PLAYER = "ITEM_PAGE_PLAYER";
    }

	/**
	 * Section ids are not in numeric order here (for example 91 follows 92, and 93 follows 109),
	 * so a new id must avoid every listed value, not just exceed the largest.
	 */
	public static class SiteSection {
        public static final int SITE_SECTION_SUBSCRIPTION_LANDING = 48;
        public static final int SITE_SECTION_MOTIVATION_TO_SUBSCRIPTION = 49;
        public static final int SITE_SECTION_SUBSCRIPTION_FEATURES = 53;
        public static final int SITE_SECTION_ACCOUNT = 92;
        public static final int SITE_SECTION_CASHBACK_GUIDE = 91;
        public static final int SITE_SECTION_CASHBACK_PURCHASE_OPTIONS = 94;
		public static final int SITE_SECTION_UNSUBSCRIBE_POPUP = 97;
        public static final int SITE_SECTION_INFORMER = 109;
        public static final int SITE_SECTION_CASHBACK_INFORMER_CC = 93;
        public static final int SITE_SECTION_NOTIFICATIONS_MESSAGE = 108;
        public static final int SITE_SECTION_BROADCAST = 111;
        public static final int SITE_SECTION_MANY_SUBSCRIPTIONS_LANDING = 119;
    }

    /**
     * Grouped preference keys; none of these values repeats a top-level key value, and each is
     * matched by its exact text.
     */
    public static class Prefs {
        public static final String PREF_LAUNCH_COUNT_FROM_INSTALL = "PREF_LAUNCH_COUNT_FROM_INSTALL";
        public static final String PREF_SHOW_RATE_APP_POPUP_AFTER_INSTALL = "PREF_SHOW_RATE_APP_POPUP_AFTER_INSTALL";
        public static final String PREF_KEY_COUNT_LONGTRIAL_GIFT_SHOW = "count_gift_show";
        public static final String PREF_SHOW_AUTO_LOGIN = "PREF_SHOW_AUTO_LOGIN";
        public static final String PREF_KEY_SHOW_GESTURES = "PREF_SHOW_PLAYER_GESTURES_POPUP";
        public static final String PREF_SHOW_RATE_APP_POPUP_AFTER_PLAYER = "PREF_SHOW_RATE_APP_POPUP_AFTER_PLAYER";
        public final static String PREF_KEY_IS_LAST_VERSION_PAYWALL = "is_last_version_paywall";
        public static final String SHOW_FULLSCREEN_PROMO = "PREF_SHOW_FULLSCREEN_PROMO";
        public static final String PREF_DEFAULT_DOWNLOAD_QUALITY = "PREF_DEFAULT_DOWNLOAD_QUALITY";
        public static final String NEED_CHECK_VERSION = "PREF_NEED_CHECK_VERSION";
        public static final String PLAYER_SESSION_COUNT_PREF = "player_session_count";
        public static final String PREF_REMOVE_FIREBASE_INSTANCE_ID = "PREF_REMOVE_FIREBASE_INSTANCE_ID";
    }

    /**
     * Interface fields are implicitly public static final, so TYPE_GOOGLE_PLUS is a constant 3
     * like the class constants.
     */
    public interface SocialKeys {
        int TYPE_GOOGLE_PLUS = 3;
    }

    /**
     * Each constant carries its code in value. No reverse lookup from code to constant exists
     * here, so mapping an int back to a constant requires scanning values(). WITHOUT_GENDER (-1)
     * and NO_SPECIFIED (0) are distinct codes.
     */
    public enum GENDER {
        WITHOUT_GENDER(-1),
        NO_SPECIFIED(0),
        MALE(1),
        FEMALE(2),
        HELICOPTER(100500);
        /**
         * A public field set once by the constructor; nothing in this enum reassigns it.
         */
        public int value;
        GENDER(int val) {
            value = val;
        }
    }
	/**
     * Возрастное ограничение.
     */
	public static class AgeRestrict {
        /**
         * NOT_SAFE is null, not a string, so comparing against it needs == or Objects.equals;
         * calling equals on it throws NullPointerException.
         */
        public static final String NOT_SAFE = null;
        /**
         * SAFE is the text "16", so it compares equal only to strings, not to the int 16.
         */
        public static final String SAFE = "16";
    }
}
