/*
 * Holds the parameters block of VersionInfo: feature flags, advertising timings, end-screen
 * settings, trial and billing options and similar switches. Each public field is tied to a JSON
 * key by @Value and given a starting value. As a CustomJsonable it also has its own read, which
 * fills only campaigns and partner_ids from the reader's data node through JacksonJsoner, turning
 * each list into an array. Its write adds nothing. getAdvCampaign then selects, from those
 * campaigns, the first one whose vendor and models pass BrandModelChecker.checkSuitable.
 */
package ru.valvonex.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.model.BrandModelChecker;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

/**
 * Параметры версий
 *
 * @see ru.valvonex.models.VersionInfo#parameters
 */

public final class VersionInfoParameters extends BaseJsonableValue implements Serializable, CustomJsonable {
    /**
     * The -1 sentinel is the starting value of cookie_lifetime, hit_lifetime,
     * startscreen_promo_period and start_auth_motivation_period. A reader can therefore tell a
     * period that was never set from any real value, including 0.
     */
    public static final int LIFETIME_NOT_INITIALIZED = -1;

    private static final String COOKIE_LIFETIME = "cookie_lifetime";
    private static final String GA_ID = "ga_id";

    private static final String HIT_LIFETIME = "hit_lifetime";
    private static final String STARTSCREEN_PROMO_PERIOD = "startscreen_promo_period";
    private static final String START_AUTH_MOTIVATION_PERIOD = "start_auth_motivation_period";

    private static final String CRITICAL_UPDATE = "critical_update";

    private static final String DISABLE_MAD = "disable_mad";

    private static final String DISABLE_FAKE_BUFS_FILTER = "disable_fake_bufs_filter";

    private static final String PLAYER_LOG_LEVEL = "player_log_level";

    private static final String FAILED_VERSION = "failed_version";

    private static final String USERECHO_TOKEN = "userecho_token";
    /**
     * Used only as the starting value of userecho_token, which keeps this text unless a value is
     * bound over it.
     */
    private static final String DEFAULT_USERECHO_TOKEN = "YOUR_USERECHO_TOKEN";

    private static final String SHOW_ADV_REFUSING_BUTTON = "show_adv_refusing_button";

    private static final String DEFAULT_MEDIAPLAYER = "default_mediaplayer";

    private static final String ADV_REQUEST_WAIT_TIME = "adv_request_wait_time";
    private static final String ADV_SHOW_WAIT_TIME = "adv_show_wait_time";

    private static final String ADV_WAIT_TIME = "adv_wait_time";

    private static final String PLAYER_NEXT_ADV_REQUEST_DELAY = "player_next_adv_request_delay";

    /* END экран */

    private static final int DEFAULT_ENDSCREEN_VARIANT = 3;

    /**
     * endscreen_variant and series_endscreen_variant both start from DEFAULT_ENDSCREEN_VARIANT, so
     * films and series share the value 3 until each is set on its own.
     */
    private static final String ENDSCREEN_VARIANT = "endscreen_variant";
    private static final String SERIES_ENDSCREEN_VARIANT = "series_endscreen_variant";
    private static final String ENDSCREEN_RATING_TIMER = "endscreen_rating_timer";
    /**
     * The rating timer and the next-video timer each start at 15 through their own default
     * constant. Changing one default does not touch the other.
     */
    private static final int DEFAULT_ENDSCREEN_RATING_TIMER = 15;
    private static final String ENDSCREEN_NEXTVIDEO_TIMER = "endscreen_nextvideo_timer";
    private static final int DEFAULT_ENDSCREEN_NEXTVIDEO_TIMER = 15;

    private static final String NEW_MOVIES_COLLECTION = "new_movies_collection";

    /* Обрабатываем свитч языка */
    private static final String REPLACE_LANG_CHECKBOX = "replace_lang_checkbox";

    private static final String DEFAULT_LANG_CODE = "default_lang_code";

    private static final String IS_GDPR = "is_gdpr";
    private static final String ALLOW_SMS_REGISTRATION = "allow_sms_registration";
    private static final String CONFIRM_EMAIL_TRIAL = "confirm_email_trial";
    // Свойства видео плеера
    private static final String ABTEST_EXOPLAYER_FOR_MP4 = "abtest_exoplayer_for_mp4";
    private static final String PLAYER_BLACK_SCREEN_DEVICES = "player_black_screen_devices";

    private static final String TRIAL_AVAILABILITY_PERIOD = "trial_availability_period";
    private static final String USE_CONTENT_ONBOARDING = "use_content_onboarding";
    /**
     * Контент (фильм, сериал), выполняющий роль онбординга.
     * Используется совместно с {@link #USE_CONTENT_ONBOARDING}.
     */
    private static final String START_GUIDE_CONTENT_ID = "start_guide_content_id";
    private static final String START_GUIDE_FIRST_FRAME = "start_guide_first_frame";

    /** Сертификат для поля certificate_key при покупке подписки пользователем, подходящим для покупки триала, для карт Mastercard. */
    private static final String TRIAL_FOR_MASTERCARD_CERTIFICATE_KEY = "trial_for_mastercard_certificate_key";

    /** Срок действия предпринятой попытки платежа в днях, в течение которого пользователь может купить пробный период, для карт Mastercard. */
    private static final String DAY_COUNT_FOR_MASTERCARD = "day_count_for_mastercard";

    /** Сертификат для поля certificate_key при покупке подписки пользователем, подходящим для покупки триала. */
    private static final String TRIAL_FOR_BUYERS_CERTIFICATE_KEY = "trial_for_buyers_certificate_key";

    /** Срок действия предпринятой попытки платежа в днях, в течение которого пользователь может купить пробный период. */
    private static final String DAY_COUNT_FOR_TRIAL_FOR_BUYERS = "day_count_for_trial_for_buyers";

    /** Отключено автоматическое продление подписки.*/
    private static final String DISABLED_REBILLING = "disabled_rebilling";

    /** Число попыток в случае неудачи.*/
    private static final String NUMBER_OF_ATTEMPTS = "number_of_attempts";

    /** Выключено профилиное смотрение (не учитывается при вычислении current_user_id). */
    private static final String PROFILE_WATCHING_DISABLED = "profile_watching_disabled";

    /** Расширенное логирование. */
    private static final String EXTENDED_LOGGING_USERS = "extended_logging_users";

    /** Показывать вход по коду. */
    private static final String SHOW_LOGIN_BY_CODE = "show_login_by_code";

    /** Включить новогоднее оформление */
    private static final String SHOW_NEW_YEAR_DECORATION = "enable_easter_egg";

    /** Включить показ VIGO */

    private static final String ENABLE_VIGO = "enable_vigo";
    /**
     * Bound to enable_mraid. Like most flags in this class it is a primitive boolean, so it reads
     * false until a value is bound and can never be null.
     */
    private static final String ENABLE_MRAID = "enable_mraid";

    /**
     * Отображение полей для ввода реквизитов платежных карт на экране активации сертификата при покупке.
     */
    private static final String FZ_SHOW_PAYMENT_CREDENTIALS_FORM = "fz_show_payment_credentials_form";

    /** Показывать кнопку "Выписка по счету"
     * (для получения пользователем выписки о произведенных платежах). */
    private static final String FZ_SHOW_PAYMENT_STATEMENT = "fz_show_payment_statement_button";

    /**
     * Unlike the other keys, this one is written in mixed case. The constant is the exact name
     * google_play_billing_rules binds to, so its spelling and case must stay as they are.
     */
    private static final String GOOGLE_PLAY_BILLING_RULES = "GooglePlay_billing_rules";
    private static final String TV_CHANNELS_ENABLED = "tvchannels_enabled";
    private static final String SPORT_ENABLED = "sport_enabled";
    /**
     * Отключить Chromecast.
     */
    private static final String CHROMECAST_DISABLED = "chromecast_disabled";
    /**
     * Feeds turn_off_cards_on_version, which is a boolean flag, not a version number, despite what
     * the key suggests.
     */
    private static final String TURN_OFF_CARDS_ON_VERSION = "turn_off_cards_on_version";
    private static final String PARTNER_IDS = "partner_ids";
    private static final String CAMPAIGNS = "campaigns";
    private static final String BROADCASTING_MAX_NUMBER_OF_TRIES = "broadcasting_max_number_of_tries";
    private static final String BROADCASTING_ONE_TRY_TIMEOUT = "broadcasting_one_try_timeout";
    @Value(jsonKey = ABTEST_EXOPLAYER_FOR_MP4)
    public String abtest_exoplayer_for_mp4;

    @Value(jsonKey = DEFAULT_MEDIAPLAYER)
    public boolean default_mediaplayer;
    /**
     * No jsonKey is given here. read() also assigns this array, replacing any earlier value with
     * the list parsed from the partner_ids node.
     */
    @Value
    public PartnerData[] partner_ids;
    /**
     * задержка запроса рекламного ролика
     */
    @Value(jsonKey = ADV_REQUEST_WAIT_TIME)
    public int adv_request_wait_time;
    @Value(jsonKey = START_GUIDE_FIRST_FRAME)
    public String start_guide_first_frame;

    @Value(jsonKey = ADV_SHOW_WAIT_TIME)
    public int adv_show_wait_time;
    @Value(jsonKey = SHOW_ADV_REFUSING_BUTTON)
    public boolean show_adv_refusing_button;
    @Value(jsonKey = PLAYER_BLACK_SCREEN_DEVICES)
    public String[] player_black_screen_devices;

    // ad support
    // сколько в сумме ждать до перехода к следующей рекламе
    @Value(jsonKey = ADV_WAIT_TIME)
    public int adv_wait_time;
    @Value(jsonKey = COOKIE_LIFETIME)
    public int cookie_lifetime = LIFETIME_NOT_INITIALIZED;
    @Value(jsonKey = GA_ID)
    public String ga_id = "";
    @Value(jsonKey = HIT_LIFETIME)
    public int hit_lifetime = LIFETIME_NOT_INITIALIZED;
    @Value(jsonKey = STARTSCREEN_PROMO_PERIOD)
    public int startscreen_promo_period = LIFETIME_NOT_INITIALIZED;
    @Value(jsonKey = START_AUTH_MOTIVATION_PERIOD)
    public int start_auth_motivation_period = LIFETIME_NOT_INITIALIZED;// период в сутках для показа попапа "Зарегистрируйтесь"
    @Value(jsonKey = DISABLE_MAD)
    public boolean disable_mad;
    @Value(jsonKey = CRITICAL_UPDATE)
    public boolean critical_update;
    @Value(jsonKey = DISABLE_FAKE_BUFS_FILTER)
    public boolean disable_fake_bufs_filter;
    /**
     * Starts at 0, not the -1 sentinel used by the lifetime and period fields, so 0 is the level
     * in effect until one is bound.
     */
    @Value(jsonKey = PLAYER_LOG_LEVEL)
    public int player_log_level = 0;
    @Value(jsonKey = FAILED_VERSION)
    public boolean failed_version;

    @Value(jsonKey = USERECHO_TOKEN)
    public String userecho_token = DEFAULT_USERECHO_TOKEN; // default value is token

    @Value(jsonKey = ENDSCREEN_VARIANT)
    public int endscreen_variant = DEFAULT_ENDSCREEN_VARIANT;
    /**
     * Аналог {@link #endscreen_variant} для сериалов.
     */

    @Value(jsonKey = SERIES_ENDSCREEN_VARIANT)
    public int series_endscreen_variant = DEFAULT_ENDSCREEN_VARIANT;

    @Value(jsonKey = ENDSCREEN_RATING_TIMER)
    public int endscreen_rating_timer = DEFAULT_ENDSCREEN_RATING_TIMER;

    @Value(jsonKey = ENDSCREEN_NEXTVIDEO_TIMER)
    public int endscreen_nextvideo_timer = DEFAULT_ENDSCREEN_NEXTVIDEO_TIMER;
    /**
     * Период доступности пробной подписки.
     * Параметр приходит с сервера в поле trial_availability_period.
     */

    @Value(jsonKey = TRIAL_AVAILABILITY_PERIOD)
    public int trial_availability_period = 0;

    /**
     * Primitive int that starts at 0, so 0 is the value seen when nothing is bound.
     */
    @Value(jsonKey = NEW_MOVIES_COLLECTION)
    public int new_movies_collection;
    @Value(jsonKey = REPLACE_LANG_CHECKBOX)
    public boolean replace_lang_checkbox;
    @Value(jsonKey = DEFAULT_LANG_CODE)
    public String default_lang_code;

    @Value(jsonKey = IS_GDPR)
    public boolean is_gdpr;
    @Value(jsonKey = ALLOW_SMS_REGISTRATION)
    public boolean allow_sms_registration;

    /**
     * Bound without a jsonKey and with no key constant in this class, unlike its neighbours, so
     * its JSON name is not declared here.
     */
    @Value
    public boolean authorize_on_entry;
    @Value(jsonKey = CONFIRM_EMAIL_TRIAL)
    public boolean confirm_email_trial;

    @Value(jsonKey = USE_CONTENT_ONBOARDING)
    public boolean use_content_onboarding;

    /**
     * Описание {@link #TRIAL_FOR_BUYERS_CERTIFICATE_KEY}.
     */
    @Value(jsonKey = TRIAL_FOR_BUYERS_CERTIFICATE_KEY)
    public String trial_for_buyers_certificate_key = null;

    /**
     * Описание {@link #DAY_COUNT_FOR_TRIAL_FOR_BUYERS}.
     */
    @Value(jsonKey = DAY_COUNT_FOR_TRIAL_FOR_BUYERS)
    public int day_count_for_trial_for_buyers = 0;

    /** Список рекламных кампаний */
    @Value
    public AdvCampaign[] campaigns = null;

    @Value(jsonKey = GOOGLE_PLAY_BILLING_RULES)
    public String[] google_play_billing_rules;

    /**
     * disabled_rebilling starts false and number_of_attempts starts at 0, Java's defaults, since
     * neither field is given an explicit initial value.
     */
    @Value(jsonKey = DISABLED_REBILLING)
    public boolean disabled_rebilling;

    @Value(jsonKey = NUMBER_OF_ATTEMPTS)
    public int number_of_attempts;

    @Value(jsonKey = FZ_SHOW_PAYMENT_CREDENTIALS_FORM)
    public boolean fz_show_payment_credentials_form;

    @Value(jsonKey = TV_CHANNELS_ENABLED)
    public boolean tvchannels_enabled;

    @Value(jsonKey = SPORT_ENABLED)
    public boolean sport_enabled;

    @Value(jsonKey = CHROMECAST_DISABLED)
    public boolean chromecast_disabled;

    @Value(jsonKey = PROFILE_WATCHING_DISABLED)
    public boolean profile_watching_disabled;

    /**
     * The field is called extended_logging but binds to the extended_logging_users key, so search
     * by the key when tracing server data.
     */
    @Value(jsonKey = EXTENDED_LOGGING_USERS)
    public boolean extended_logging;

    @Value(jsonKey = FZ_SHOW_PAYMENT_STATEMENT)
    public boolean fz_show_payment_statement;

    @Value(jsonKey = PLAYER_NEXT_ADV_REQUEST_DELAY)
    public int player_next_adv_request_delay;

    @Value(jsonKey = SHOW_LOGIN_BY_CODE)
    public boolean show_login_by_code;

    @Value(jsonKey = ENABLE_VIGO)
    public boolean enable_vigo;

    @Value(jsonKey = ENABLE_MRAID)
    public boolean enable_mraid;

    /**
     * Binds to the enable_easter_egg key even though the field and constant names speak of a
     * new-year decoration. The key string, not the names, decides what data fills it.
     */
    @Value(jsonKey = SHOW_NEW_YEAR_DECORATION)
    public boolean show_new_year_decoration;

    /** Сертификат для поля certificate_key при покупке подписки пользователем, подходящим для покупки триала, для карт Mastercard. */
    @Value(jsonKey = TRIAL_FOR_MASTERCARD_CERTIFICATE_KEY)
    public String trial_for_mastercard_certificate_key;

    /** Срок действия предпринятой попытки платежа в днях, в течение которого пользователь может купить пробный период, для карт Mastercard. */
    @Value(jsonKey = DAY_COUNT_FOR_MASTERCARD)
    public int day_count_for_mastercard;

    /** Таймаут одной попытки отправки бродкаста */
    @Value(jsonKey = "broadcasting_one_try_timeout")
    public int broadcasting_one_try_timeout = 10;

    /**
     * Starts at 3 tries, alongside broadcasting_one_try_timeout, which starts at 10. Both fields
     * spell their keys as string literals rather than through constants.
     */
    @Value(jsonKey = "broadcasting_max_number_of_tries")
    public int broadcasting_max_number_of_tries = 3;

    @Value(jsonKey = START_GUIDE_CONTENT_ID)
    public int start_guide_content_id = 0;

    @Value(jsonKey = TURN_OFF_CARDS_ON_VERSION)
    public boolean turn_off_cards_on_version;

    /**
     * Reads the partner_ids list from the node as PartnerData items through JacksonJsoner.
     * ArrayUtils.toArray turns the collection into an array, which overwrites the field.
     */
    private void readPartnerData(JsonNode node) {
        this.partner_ids = ArrayUtils.toArray(JacksonJsoner.readStringArrayCollection(node, "partner_ids", PartnerData.class));
    }

    /**
     * Same steps as readPartnerData but for the campaigns node and AdvCampaign items. The result
     * replaces whatever campaigns held before, starting from its initial null.
     */
    private void readAdvCampaigns(JsonNode node) {
        this.campaigns = ArrayUtils.toArray(JacksonJsoner.readStringArrayCollection(node, "campaigns", AdvCampaign.class));
    }

    /**
     * Returns the first non-null campaign, in array order, whose vendor and models pass
     * BrandModelChecker.checkSuitable with false as the last argument. For example, with [null, A,
     * B] where A and B both pass, A is returned and B is never checked.
     */
    public AdvCampaign getAdvCampaign() {
        // A null or empty campaigns array skips the loop and ends in the null result.
        if (!ArrayUtils.isEmpty(campaigns)) {
            for (AdvCampaign campaign : campaigns) {
                if (campaign != null && BrandModelChecker.checkSuitable(campaign.vendor, campaign.models, false)) {
                    return campaign;
                }
            }
        }
        // Also reached when no campaign passes the check, so callers must expect null.
        return null;
    }

    /**
     * Fills only campaigns and partner_ids. Both helpers take the same data node from the reader
     * and set separate fields, so neither depends on the other having run first.
     */
    @Override
    public void read(JsonableReader reader) throws IOException {
        readAdvCampaigns(reader.getData());
        readPartnerData(reader.getData());
    }

    /**
     * Empty body, so this custom write path adds no fields to the output.
     */
    @Override
    public void write(JsonableWriter writer) throws JSONException {

    }

}
