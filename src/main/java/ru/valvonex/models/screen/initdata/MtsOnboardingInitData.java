/*
 * Describes an onboarding popup by onboarding and scenario type, both set in create; phone and
 * external token stay null until withPhoneNumber or withExternalToken is chained on the same
 * instance.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.auth.ExternalToken;
import ru.valvonex.processor.Value;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MtsOnboardingInitData extends PopupScreenInitData {

    @Value(fieldIsEnum = true)
    public OnboardingType onboardingType;

    @Value
    public String phone;

    @Value(fieldIsEnum = true)
    public ScenarioType scenarioType;

    @Value
    public ExternalToken externalToken;

    // Either argument may be null, since create passes both through unchecked.
    public static MtsOnboardingInitData create(final OnboardingType type, final ScenarioType scenarioType) {
        MtsOnboardingInitData mtsOnboardingInitData = new MtsOnboardingInitData();
        mtsOnboardingInitData.onboardingType = type;
        mtsOnboardingInitData.scenarioType = scenarioType;
        return mtsOnboardingInitData;
    }

    // Stores the string as given, without any format check.
    public MtsOnboardingInitData withPhoneNumber(String phone) {
        this.phone = phone;
        return this;
    }

    public MtsOnboardingInitData withExternalToken(ExternalToken token) {
        this.externalToken = token;
        return this;
    }

    public enum OnboardingType {MTS_TARIFF_OPTION, MTS_TARIFISCHE}

    public enum ScenarioType {AFTER_LOGIN, SOFT_LOGIN, MIDDLE_LOGIN, HARD_LOGIN}
}
