/*
 * Carries the start state for a chat screen: where it was opened from, optional content, a
 * profile, a parental-gate flag, and one ScenarioParams object describing the current scenario.
 * Every nested params class except NonParams fixes its scenario type; NonParams returns whatever
 * type it was given. Callers build an instance with create(from, params), then may chain
 * setWithParentalGate() or withContentData(), both of which return the same object.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.content.ContentData;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.Assert;

public class ChatInitData extends ScreenInitData {
    public enum ScenarioType {
        AUTH,
        CODE_LOGIN,
        ACTIVATE_CERTIFICATE,
        PAYMENT,
        INACCESSIBLE_QUALITY,
        CHANGE_CARD,
        CREATE_PROFILE,
        EDIT_PROFILE_NAME
    }

    public enum From {
        PLAYER,
        LANDING_FROM_WHATEVER,
        LANDING_FROM_VIDEO_QUALITY_SETTINGS,
        LANDING_FROM_GUP,
        LANDING_FROM_CC,
        LANDING_AB_TEST_FROM_CC,
        LANDING_FROM_PLAYER,
        LANDING_FROM_TV_PLAYER,
        LANDING_FROM_ACTION,
        LANDING_FROM_BROADCAST,
        MY_IVI_CONTINUE_WATCH_BLOCK,
        MY_IVI_WATCH_LATER_BLOCK,
        LOGIN_WATCH_LATER_BLOCK,
        CC_UPCOMING_SERIES,
        FUTURE_FAKE_SUBSCRIBE,
        HISTORY,
        PAYMENT_METHODS,
        PURCHASES,
        FLEX_MANAGEMENT_SUBSCRIPTION,
        SINGLE_CARD,
        WHATEVER,
        DOWNLOAD_CC,
        WELCOME_SCREEN_SUBSCRIBE,
        WHO_IS_WATCHING_NEW_PROFILE
    }


    /**
     * Each params class reports which scenario it drives. The other data it carries depends on the
     * concrete class, so a consumer must check its runtime type to read that data.
     */
    public interface ScenarioParams {
        ScenarioType getScenarioType();
    }

    /**
     * Used for scenarios that need no extra data. The no-arg constructor leaves scenarioType null,
     * and getScenarioType() then returns null.
     */
    public static class NonParams implements ScenarioParams {
        @Value
        public ScenarioType scenarioType;

        public NonParams() {
        }

        public NonParams(ScenarioType scenarioType) {
            this.scenarioType = scenarioType;
        }

        @Override
        public ScenarioType getScenarioType() {
            return scenarioType;
        }
    }

    public static class CodeLoginParams implements ScenarioParams {
        @Value
        public String code;

        public CodeLoginParams() {
        }

        public CodeLoginParams(String code) {
            this.code = code;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.CODE_LOGIN;
        }
    }

    public static class EditProfileParams implements ScenarioParams {
        @Value
        public Profile profile;

        public EditProfileParams() {
        }

        public EditProfileParams(Profile profile) {
            this.profile = profile;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.EDIT_PROFILE_NAME;
        }
    }

    public static class ActivateCertificateParams implements ScenarioParams {
        @Value
        public String certificate;

        public ActivateCertificateParams() {
        }

        public ActivateCertificateParams(String certificate) {
            this.certificate = certificate;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.ACTIVATE_CERTIFICATE;
        }
    }

    public static class InaccessibleQualityParams implements ScenarioParams {
        @Value
        public String title;

        @Value
        public String subTitle;

        @Value
        public PurchaseOption purchaseOption;

        /**
         * Boxed, so unlike autoPayment it can be null, which it is after the no-arg constructor.
         */
        @Value
        public Boolean isInaccessible;

        @Value
        public String message;

        @Value
        public boolean autoPayment;

        public InaccessibleQualityParams() {
        }

        public InaccessibleQualityParams(String title, String subTitle, PurchaseOption purchaseOption, Boolean isInaccessible, String message, boolean autoPayment) {
            this.title = title;
            this.subTitle = subTitle;
            this.purchaseOption = purchaseOption;
            this.isInaccessible = isInaccessible;
            this.message = message;
            this.autoPayment = autoPayment;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.INACCESSIBLE_QUALITY;
        }
    }

    /**
     * Each setter returns this so calls can be chained. The implicit constructor leaves every
     * field at its default until a setter is called.
     */
    public static class ChangeCardParams implements ScenarioParams {
        @Value
        public PaymentOption cardPaymentOption;

        @Value
        public String title;

        @Value
        public boolean isTitleLinkCard;

        public ChangeCardParams setTitle(final String title) {
            this.title = title;
            return this;
        }

        public ChangeCardParams setIsTitleLinkCard(final boolean isTitleLinkCard) {
            this.isTitleLinkCard = isTitleLinkCard;
            return this;
        }

        @Override
        public ScenarioType getScenarioType() {
            // ChangeCardParams, AddCardParams and PaymentParams all report PAYMENT, so the
            // scenario type alone does not tell them apart.
            return ScenarioType.PAYMENT;
        }

        public ChangeCardParams setPaymentOption(final PaymentOption paymentOption) {
            // Checks the option with Assert.assertNotNull before storing it; the other setters
            // here store whatever they are given.
            Assert.assertNotNull(paymentOption);
            this.cardPaymentOption = paymentOption;
            return this;
        }
    }

    public static class AddCardParams implements ScenarioParams {
        @Value
        public String title;

        public AddCardParams setTitle(final String title) {
            this.title = title;
            return this;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.PAYMENT;
        }
    }

    public static class PaymentParams implements ScenarioParams {
        @Value
        public String title;

        @Value
        public String subTitle;

        @Value
        public PurchaseOption purchaseOption;

        public PaymentParams() {
        }

        public PaymentParams(String title, String subTitle, PurchaseOption purchaseOption) {
            this.title = title;
            this.subTitle = subTitle;
            this.purchaseOption = purchaseOption;
        }

        @Override
        public ScenarioType getScenarioType() {
            return ScenarioType.PAYMENT;
        }
    }

    @Value
    public ContentData contentData;

    @Value
    public From from;

    @Value
    public boolean isWithParentalGate;

    @Value
    public Profile profile;

    @Value(isBaseField = true)
    public ScenarioParams currentScenarioParams;

    /**
     * Sets only from and the scenario params. contentData, profile and the parental-gate flag keep
     * their defaults, and profile has no setter in this class.
     */
    public static ChatInitData create(From from, ScenarioParams currentScenarioParams) {
        final ChatInitData chatInitData = new ChatInitData();
        chatInitData.from = from;
        chatInitData.currentScenarioParams = currentScenarioParams;
        return chatInitData;
    }

    /**
     * Only turns the flag on; no method here turns it back off.
     */
    public ChatInitData setWithParentalGate() {
        isWithParentalGate = true;
        return this;
    }

    public ChatInitData withContentData(ContentData contentData) {
        this.contentData = contentData;
        return this;
    }


}
