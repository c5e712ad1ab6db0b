/*
 * Collects app-wide constants. They cover tariff periods in seconds, preference, intent-extra and
 * argument keys, request codes, cast modes and content-type tags. They also hold environment
 * names, base URLs grouped by brand, device form and environment, and football match status codes.
 * As interface members, all fields are implicitly public static final, and the nested interface
 * and enums are static.
 */
package ua.solletec.olltv.ui.common;

public interface Constants {

	/**
	 * Tariff periods are durations in seconds. A day is 24*60*60 = 86,400, so PERIOD_D30 is
	 * 2,592,000 and PERIOD_D365 is 31,536,000. The leading L makes each product long arithmetic.
	 */
	interface Tariffs {
		long PERIOD_D1 = 1L * 24 * 60 * 60;
		long PERIOD_D2 = 2L * 24 * 60 * 60;
		long PERIOD_D7 = 7L * 24 * 60 * 60;
		long PERIOD_D14 = 14L * 24 * 60 * 60;
		long PERIOD_D30 = 30L * 24 * 60 * 60;
		long PERIOD_D90 = 90L * 24 * 60 * 60;
		long PERIOD_D180 = 180L * 24 * 60 * 60;
		long PERIOD_D365 = 365L * 24 * 60 * 60;
		/**
		 * -1 marks an unlimited period rather than a duration. It sorts below every real period,
		 * so numeric comparisons must handle it separately.
		 */
		long PERIOD_FOREVER = -1L;
	}

    /**
     * Preference keys name values already stored on devices. Renaming a key means the old stored
     * value is no longer found under the new one.
     */
    String PREFS_UID = "prefs.uid";
	String PREFS_TIME_DIFF = "prefs.time.diff";
	String PREFS_ALLOW_EXTERNAL_PLAYER = "prefs.allow.external.player";

	/**
	 * Extra keys must match between the sender and the reader. EXTRA_MOVIE_ID and EXTRA_MEDIA_ID
	 * are distinct keys, so a value put under one is not found under the other.
	 */
	String EXTRA_MOVIE_ID = "ID";

	String EXTRA_MOVIE_TITLE = "movie.title";

	String EXTRA_MEDIA_ID = "MEDIA_ID";

	String EXTRA_MOVIE_ITEM = "movie.item";

	String PREFS_UNBIND_PUSH_NOT_SHOW = "prefs.unbind.push.not.show";
	String PREFS_WELCOME_ALREADY_SHOWN = "prefs.welcome.already.shown";

	/**
	 * Holds a region/city zone ID in the form that TimeZone.getTimeZone and ZoneId.of accept.
	 */
	String DEFAULT_TIMEZONE = "Europe/Kiev";

	String GENRES_LIST = "genres.list";
	String GENRE_TITLE = "genre.title";

	String FAVORITES_ID = "favorites";
	String MY_CHANNELS_ID = "my_channels";
	String RECOMMENDED_MUSIC = "main";

	String PURCHASED_SUBSCRIPTION_ID = "SHP_PURCHASED_SUBSCRIPTION_ID";
	String PURCHASE_TOKEN = "SHP_PURCHASE_TOKEN";

	String KEY_EXTRA_FIRST_AUTH = "extra_first_auth";

	String SUBSCRIBER_EMAIL_KEY = "email_key";

	/**
	 * This numeric ID is held as a String, so compare it with equals against string IDs, not as a
	 * number.
	 */
	String TV1000_ID = "130349";

	String KEY_SHARED_TV1000_CONTENT = "key_shared_tv1000";

	String VOD_PAGE = "oll.constants.vod_page";

	String RADIO_STOPPED = "OLL.TV.RADIO_STOPPED";

	String IS_FAV = "OLL.TV.IS_FAV";

	String FOOTBALL_MATCH_ID = "FootballMatchCardFragment.FOOTBALL_MENU";

	String GENRES_ACTIVITY_SELECTED_ITEM = "OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM";
	String GENRES_FRAGMENT_SELECTED_ITEM = "OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM";

	String ARG_MENU_POSITION_FORCE = "arg.menu.position";

	/**
	 * GENRE_CHOOSE and OFFER differ, while OFFER and REQUEST_CODE_OFFER share the value 0.
	 */
	int GENRE_CHOOSE = 1;

	int OFFER = 0;

	int REQUEST_CODE_OFFER = 0;

	/**
	 * The two request codes are adjacent, distinct values. A result handler that receives both can
	 * tell them apart only by this number.
	 */
	int BUY_SUBSCRIPTION_REQUEST_CODE = 34119;

	int AUTHORIZATION_REQUEST_CODE = 34120;

	String SETTINGS_HOW_TO_CONNECT = "howToConnect";

	String SETTINGS_TARIFF_ID = "tariffID";

	String SETTINGS_TARIFF_LAUNCHED_NOT_FROM_SETTINGS = "tariff_launched_not_from_settings";

	String RETURN_AUTHORIZATION_RESULT = "RETURN_AUTHORIZATION_RESULT";

	String CATEGORY_TITLE = "OLLTV.CATEGORY_TITLE";

	String ID = "OLLTV.ID";

	String ITEM_ID = "oll.constants.item_id";

	String TYPE = "OLLTV.TYPE";
	
	String GROUP = "OLLTV.GROUP";
	
	String GENRE = "OLLTV.GENRE";
	
	String CATEGORY = "OLLTV.CATEGORY";
	
	String FOOTBALL_IS_TEAM = "OLLTV.FOOTBALL_IS_TEAM";

	String FOOTBALL_KIND = "OLLTV.FOOTBALL_KIND";

	/**
	 * The cast modes use NO_CAST 0, CAST_CONNECTED 1, RADIO_CAST 2, VIDEO_PLAYER_CAST 3 and
	 * MAIN_SCREEN_PLAYER_CAST 4. A new mode needs a value outside 0–4 to stay distinct.
	 */
	int VIDEO_PLAYER_CAST = 3;

	/**
	 * Объек EXTRA для передачи в плеер информации о конкретной передаче, взятой, например, с sidebar
	 * (можно использовать по аналогии с EXTRA_MOVIE_ITEM)
	 */
	String EXTRA_MEDIA_ENTITY = "extra.MEDIA_ENTITY";

	int CAST_CONNECTED = 1;

	String OBFUSCATED_SHARED_REFS = "OBFUSCATED_SHARED_PREFSxtra";

	String KEY_CONTENT_TYPE = "mediaType";

	/**
	 * The two agreement URLs differ only in the language segment of the path.
	 */
	String URL_LICENSE_AGREEMENT_VF_UKR = "http://tv.partner.example/ua/agreement?notransition";

	String URL_LICENSE_AGREEMENT_VF_RUS = "http://tv.partner.example/ru/agreement?notransition";

	/**
	 * The %s is filled by String.format, so formatting with "ua" gives a path ending in /ua/rules.
	 * Without a format call the placeholder stays in the URL as is.
	 */
	String URL_PROMO_RULES_WITH_DYNAMIC_LOCALE_PATH_VF = "http://tv.partner.example/%s/rules";

	/**
	 * Тип объекта: фильм
	 */
	String CONTENT_TYPE_VIDEO = "video";

	/**
	 * Тип объекта: музыка
	 */
	String CONTENT_TYPE_MUSIC = "music";

	/**
	 * Тип объекта: радио
	 */
	String CONTENT_TYPE_RADIO = "radio";

	/**
	 * ID канала для радио
	 */
	String CHANNEL_ID_RADIO = "channel_id.RADIO";

	/**
	 * The second casting option
	 */
	int RADIO_CAST = 2;

	/**
	 * The first casting option
	 */
	int NO_CAST = 0;

	int MAIN_SCREEN_PLAYER_CAST = 4;

	String SAMSUNG = "samsung";

	enum ProfileIdType {
		ACCOUNT_NUMBER,
		PHONE_NUMBER;
	}

	enum ErrorNotificationType {
		SILENT,
		DIALOG;
	}

    /**
     * These are environment names. Most endpoint constants below come in matching production, dev
     * and stage variants.
     */
    String DEV = "DEV";

    String PROD = "PROD";

    String STAGE = "STAGE";

    // TVOD
    int TVOD_HOURS_BARRIER = 48;

    // for Error
    String ERROR_NONE = "ERROR_NONE";

    /**
     * The port is held as a String, so it needs Integer.parseInt wherever a number is expected.
     */
    String SMTP_HOST = "smtp.mailhost.example";

    String SMTP_USERNAME = "android247@tvportal.example ";

    String SMTP_PASS = "";

    String SMTP_PORT = "25";

    String ERROR_NOTIFICATION_MAIL = "mobile.error@tvportal.example";

    String ERROR_NOTIFICATION_SUBJECT = "Android error";

    /**
     * Holds the same string as PrefsConstants.PREF_NAME. Code that opens the preferences file
     * through either constant relies on the two staying equal.
     */
    String sPrefsName = "XTRA.TV.PREFS.FILE";

	// sockets
	String API_SOCKETS_PROD_ENDPOINT = "http://pn.tvportal.example/";

	/**
	 * The socket endpoint comes in production, stage and dev forms, plus a separate production
	 * endpoint for the _VF variant.
	 */
	String API_SOCKETS_STAGE_ENDPOINT = "http://k21-pn1.stage.tvportal.example:8080/";

	String API_SOCKETS_DEV_ENDPOINT = "http://k21-uit.dev.tvportal.example/";

	String API_SOCKETS_PROD_ENDPOINT_VF = "http://pn.partner.tvportal.example/";

	// bootstrap

	String XTRA_SMART_BOOTSTRAP = "http://brand1.androidsmart.devices.tvportal.example/smartAPI/";

	/**
	 * Bootstrap URLs form a grid of brand, smart or tablet, and environment. Every base URL ends
	 * in "/", so a relative path can be appended directly.
	 */
	String XTRA_SMART_DEV_BOOTSTRAP = "http://brand1.androidsmart.devices.dev.tvportal.example/smartAPI/";

	String XTRA_SMART_STAGE_BOOTSTRAP = "http://brand1.androidsmart.devices.stage.tvportal.example/smartAPI/";

	String OLL_SMART_BOOTSTRAP = "http://androidsmart.devices.tvportal.example/smartAPI/";

	String VEGA_SMART_BOOTSTRAP = "http://brand2.androidsmart.devices.tvportal.example/smartAPI/";

	String VEGA_SMART_DEV_BOOTSTRAP = "http://brand2.androidsmart.devices.dev.tvportal.example/smartAPI/";

	String VEGA_SMART_STAGE_BOOTSTRAP = "http://brand2.androidsmart.devices.stage.tvportal.example/smartAPI/";

	String UTK_SMART_BOOTSTRAP = "http://brand3.androidsmart.devices.tvportal.example/smartAPI/";

	String UTK_SMART_DEV_BOOTSTRAP = "http://brand3.androidsmart.devices.dev.tvportal.example/smartAPI/";

	String UTK_SMART_STAGE_BOOTSTRAP = "http://brand3.androidsmart.devices.stage.tvportal.example/smartAPI/";

	/**
	 * Only the production bootstrap is listed here for this brand. Its dev and stage base URLs are
	 * the VF_API_* constants further down.
	 */
	String VF_SMART_BOOTSTRAP = "http://partner.androidsmart.devices.tvportal.example/smartAPI/";

	String XTRA_TABLET_BOOTSTRAP = "http://brand1.androidtab.devices.tvportal.example/smartAPI/";

	String XTRA_TABLET_DEV_BOOTSTRAP = "http://brand1.androidtab.devices.dev.tvportal.example/smartAPI/";

	String XTRA_TABLET_STAGE_BOOTSTRAP = "http://brand1.androidtab.devices.stage.tvportal.example/smartAPI/";

	String OLL_TABLET_BOOTSTRAP = "http://androidtab.devices.tvportal.example/smartAPI/";

	String VEGA_TABLET_BOOTSTRAP = "http://brand2.androidtab.devices.tvportal.example/smartAPI/";

	String VEGA_TABLET_DEV_BOOTSTRAP = "http://brand2.androidtab.devices.dev.tvportal.example/smartAPI/";

	String VEGA_TABLET_STAGE_BOOTSTRAP = "http://brand2.androidtab.devices.stage.tvportal.example/smartAPI/";

	String UTK_TABLET_BOOTSTRAP = "http://brand3.androidtab.devices.tvportal.example/smartAPI/";

	String UTK_TABLET_DEV_BOOTSTRAP = "http://brand3.androidtab.devices.dev.tvportal.example/smartAPI/";

	String UTK_TABLET_STAGE_BOOTSTRAP = "http://brand3.androidtab.devices.stage.tvportal.example/smartAPI/";

	String VF_TABLET_BOOTSTRAP = "http://partner.androidtab.devices.tvportal.example/smartAPI/";

	// utw

	String UTW_SMART_BOOTSTRAP = "http://brand4.androidsmart.devices.tvportal.example/smartAPI/";

	String UTW_SMART_DEV_BOOTSTRAP = "http://brand4.androidsmart.devices.dev.tvportal.example/smartAPI/";

	String UTW_SMART_STAGE_BOOTSTRAP = "http://brand4.androidsmart.devices.stage.tvportal.example/smartAPI/";

	String UTW_TABLET_BOOTSTRAP = "http://brand4.androidtab.devices.tvportal.example/smartAPI/";

	String UTW_TABLET_DEV_BOOTSTRAP = "http://brand4.androidtab.devices.dev.tvportal.example/smartAPI/";

	String UTW_TABLET_STAGE_BOOTSTRAP = "http://brand4.androidtab.devices.stage.tvportal.example/smartAPI/";

	// API ENDPOINT

	String API_DEV_ENDPOINT = "http://mag.devices.dev.tvportal.example/smartAPI/";

	String API_IVI_ENDPOINT = "https://api.valvonex.ru/";

	/**
	 * The _VF variants name port 60443 explicitly, so clients connect there instead of the HTTPS
	 * default of 443.
	 */
	String API_IVI_ENDPOINT_VF = "https://vodafone-api.valvonex.ru:60443/";

	String API_IVI_LOGGER_ENDPOINT = "http://logger.valvonex.ru/";

	String API_IVI_LOGGER_ENDPOINT_VF = "https://vodafone-l.valvonex.ru:60443/";


	/**
	 * The stage and dev entries for the unprefixed brand are listed here, separately from its
	 * bootstrap constants above.
	 */
	String OLL_API_STAGE_ENDPOINT_SMART = "http://androidsmart.devices.stage.tvportal.example/smartAPI/";

	String OLL_API_STAGE_ENDPOINT_TABLET = "http://androidtab.devices.stage.tvportal.example/smartAPI/";

	// smart and tablet
	String OLL_API_DEV_SMART = "http://androidsmart.devices.dev.tvportal.example/smartAPI/";

	String OLL_API_DEV_TABLET = "http://androidtab.devices.dev.tvportal.example/smartAPI/";

	// smart
	String VF_API_STAGE_ENDPOINT_SMART = "http://partner.androidsmart.devices.stage.tvportal.example/smartAPI/";

	String VF_API_DEV_SMART = "http://partner.androidsmart.devices.dev.tvportal.example/smartAPI/";

	// tablet
	String VF_API_STAGE_ENDPOINT_TABLET = "http://partner.androidtab.devices.stage.tvportal.example/smartAPI/";

	String VF_API_DEV_TABLET = "http://partner.androidtab.devices.dev.tvportal.example/smartAPI/";

	// UTW
	String UTW_SUBSCRIPTION_ID = "ukrainetv_30";

	/**
	 * Payment endpoints are full paths with no trailing slash, unlike the base URLs above. A
	 * further path segment needs a "/" before it.
	 */
	String PAYMENTS_ENDPOINT_DEV = "https://pay-dev.tvportal.example/smartAPI/bankCard";

	String PAYMENTS_ENDPOINT_STAGE = "https://pay-stage.tvportal.example/smartAPI/bankCard";

	String PAYMENTS_ENDPOINT = "https://pay.tvportal.example/smartAPI/bankCard";

	// new matches
	int OLL_FOOTBALL_MATCH_STATUS_NOT_STARTED = 120;
	/**
	 * Status codes run consecutively from 120 to 130. A new status needs a value outside that
	 * range to stay distinct.
	 */
	int OLL_FOOTBALL_MATCH_STATUS_FIRST_HALF = 121;
	int OLL_FOOTBALL_MATCH_STATUS_SECOND_HALF = 122;
	int OLL_FOOTBALL_MATCH_STATUS_HALFTIME = 123;
	int OLL_FOOTBALL_MATCH_STATUS_AWAITING_EXTRA_TIME = 124;
	int OLL_FOOTBALL_MATCH_STATUS_EXTRA_TIME_HALFTIME = 125;
	int OLL_FOOTBALL_MATCH_STATUS_AWAITING_PENALTIES = 126;
	int OLL_FOOTBALL_MATCH_STATUS_FIRST_EXTRA_TIME = 127;
	int OLL_FOOTBALL_MATCH_STATUS_SECOND_EXTRA_TIME = 128;
	int OLL_FOOTBALL_MATCH_STATUS_PENALTIES = 129;
	int OLL_FOOTBALL_MATCH_STATUS_ENDED = 130;

	// Two dots
	String TWO_DOTS_NO_SPACES = ":";
	/**
	 * Both constants hold a colon, one with a space on each side. Joining "2" and "1" gives "2 :
	 * 1" instead of "2:1".
	 */
	String TWO_DOTS_WITH_SPACES = " : ";
}
