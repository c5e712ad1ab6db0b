/*
 * Holds the version description the server sends. Each public field is tied to a JSON key through
 * @Value, and the string constants above supply those keys. Besides plain values, it carries
 * per-device setting sets, password rules and a nested VersionInfoParameters object.
 * getDeviceSettings picks the device entry that fits a model. hashCode is computed from the
 * object's JSON text, so it reflects every serialized field.
 */
package ru.valvonex.models;

import java.io.Serializable;

import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class VersionInfo extends BaseJsonableValue implements Serializable {
    // server descriptions
    private static final String VERSION = "version";
    private static final String PAYWALL = "paywall";
    private static final String DESCRIPTION = "description";
    private static final String SUBSITE_ID = "subsite_id";
    private static final String SUBSITE_TITLE = "subsite_title";
    private static final String LAST_VERSION_ID = "last_version_id";
    private static final String ADV_COUNT_IN_BLOCK = "adv_count_in_block";
    private static final String PASSWORD_RULES = "password_rules";
    private static final String DEVICE_SETTINGS = "device_settings";
    private static final String CONTENT_FORMATS = "content_formats";
    private static final String CONTENT_PAID_TYPES_ENABLED = "content_paid_types_enabled";
    private static final String PARAMETERS = "parameters";

    // описание версии
    @Value(jsonKey = VERSION)
    public String version = null;
    // Лендинг (пейволл)
    @Value(jsonKey = PAYWALL)
    public boolean paywall = false;
    // описание версии
    @Value(jsonKey = DESCRIPTION)
    public String description = null;
    @Value(jsonKey = SUBSITE_ID)
    public int subsite_id = -1;
    @Value(jsonKey = SUBSITE_TITLE)
    public String subsite_title = null;
    // последняя версия плеера
    @Value(jsonKey = LAST_VERSION_ID)
    public int last_version_id = -1;
    // количество рекламных роликов в блоке
    @Value(jsonKey = ADV_COUNT_IN_BLOCK)
    public int adv_count_in_block = 0;
    // правила составления паролей
    @Value(jsonKey = PASSWORD_RULES)
    public PasswordRules password_rules = null;
    // список наборов настроек для различных типов устройств
    @Value(jsonKey = DEVICE_SETTINGS)
    public DeviceSettings[] device_settings = null;
    // содержит список доступных форматов контентов
    @Value(jsonKey = CONTENT_FORMATS)
    public String[] contents_formats = null;
    // включенные типы контентов (SVOD TVOD)
    @Value(jsonKey = CONTENT_PAID_TYPES_ENABLED)
    public String[] content_paid_types_enabled = null;
    /**
     * Unlike the other fields, this one has no jsonKey and is named after its own type. It starts
     * as a fresh instance, so it is non-null before any data is read, unlike the null-initialised
     * fields above.
     */
    @Value
    public PlayerSettings PlayerSettings = new PlayerSettings();
    // Параметры
    @Value(jsonKey = PARAMETERS)
    public VersionInfoParameters parameters = new VersionInfoParameters();

    /**
     * Scans device_settings in array order and returns the first non-null entry whose
     * checkSuitable accepts the model. When several sets match, the earlier one wins: for [null,
     * A, B] where A and B both accept, A is returned.
     */
    public DeviceSettings getDeviceSettings(String model) {
        // A null or empty array skips the loop entirely and falls through to the null result.
        if (ArrayUtils.notEmpty(device_settings)) {
            for (DeviceSettings settings : device_settings) {
                if (settings != null && settings.checkSuitable(model)) {
                    return settings;
                }
            }
        }
        // Reached when the array is null or empty or no entry matches, so callers must handle
        // null.
        return null;
    }

    @Override
    public int hashCode() {
        // The hash comes from the serialized JSON string. Two instances that serialize to the same
        // text get equal hashes, and any change to a serialized field changes the hash. If
        // serialization yields null, the hash is -1.
        final String asString = Jsoner.toString(this);
        return null != asString ? asString.hashCode() : -1;
    }
}
