/*
 * Carries what the server reports about the current client: country code and name, IP, A/B bucket
 * and tests, a timestamp and app versions, each bound to a JSON key through @Value. It serves app
 * versions through IAppVersionHolder. It also keeps a developer app version that has no @Value and
 * is set only through setDeveloperAppVersion.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;
import ru.valvonex.tools.IAppVersionHolder;

public final class WhoAmI extends BaseValue implements IAppVersionHolder {
    private static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_NAME = "country_name";
    private static final String IP = "ip";
    private static final String ACTUAL_APP_VERSION = "actual_app_version";
    private static final String KIDS_APP_VERSION = "kids_app_version";
    private static final String USER_AB_BUCKET = "user_ab_bucket";
    private static final String USER_AB_TESTS = "user_ab_tests";
    private static final String TIMESTAMP = "timestamp";

    @Value(jsonKey = COUNTRY_CODE)
    public String country_code;

    @Value(jsonKey = COUNTRY_NAME)
    public String country_name;

    @Value(jsonKey = IP)
    public String ip;

    @Value(jsonKey = USER_AB_BUCKET)
    public String user_ab_bucket;

    @Value(jsonKey = USER_AB_TESTS)
    public AbTest[] user_ab_tests;

    /**
     * Primitive int, so it is 0 until a value is bound and is never null.
     */
    @Value(jsonKey = ACTUAL_APP_VERSION)
    public int actual_app_version;

    @Value(jsonKey = TIMESTAMP)
    public String timestamp;
    /**
     * Используется для работы в разделе для детей.
     * При неуказанном значении вернуть {@link #actual_app_version}.
     */
    @Value(jsonKey = KIDS_APP_VERSION)
    public Integer kids_app_version;
    /**
     * То, что не приходит с сервера, но требуется для работы.
     */
    private Integer developerAppVersion;

    // region ----------------- IAppVersionHolder -----------------
    @Override
    public int getActualAppVersion() {
        return actual_app_version;
    }

    @Override
    public Integer getKidsAppVersion() {
        // Returns the raw value, possibly null. The fallback to actual_app_version happens only in
        // getAppVersionForChildrenFeatures.
        return kids_app_version;
    }

    @Override
    public Integer getDeveloperAppVersion() {
        // Null until setDeveloperAppVersion is called.
        return developerAppVersion;
    }
    // endregion ----------------- IAppVersionHolder -----------------

    public int getAppVersionForChildrenFeatures() {
        // With actual 120 and kids null the result is 120. With kids 95 it is 95. The null check
        // runs first, so unboxing never meets null.
        return kids_app_version == null ? actual_app_version : kids_app_version;
    }

    public void setDeveloperAppVersion(final Integer layoutDeveloperAppVersion) {
        // Accepts null, which puts the value back to its initial unset state.
        developerAppVersion = layoutDeveloperAppVersion;
    }
}
