/*
 * Supplies a second fixed configuration through IFeatureManager, shaped like UTKFeatureManager but
 * with its own answers. Email display, password change and restore, the new UI, additional sharing
 * and in-app subscriptions are switched on, while the external player and TV sharing are off.
 * Football has no slot on phone or tablet, so radio and settings each sit one place earlier in
 * both menus. Apart from the language check over mLanguages, every method returns a constant or a
 * new object, so results never depend on call order or on earlier calls.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.UTWSlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class UTWFeatureManager implements IFeatureManager {

    /**
     * Codes accepted by isLanguageSupports, compared exactly and case-sensitively; the array
     * belongs to this instance and is not final.
     */
    private String[] mLanguages = {"uk","ru"};

    /**
     * Settings, video card and welcome screens are fixed to the same activity classes that
     * UTKFeatureManager returns.
     */
    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    @Override
    public Class getWelcomeScreenActivityClass() {
        return WelcomeActivity.class;
    }

    @Override
    public boolean isNeedToShowLineupsAndTournamentTable() {
        return false;
    }

    @Override
    public boolean isNeedToShowUEFAStreamIcons() {
        return false;
    }

    /**
     * The preferences argument is not consulted; the answer is true regardless of anything stored.
     */
    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences preferences) {
        return true;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return false;
    }

    @Override
    public boolean needToShowPromo() {
        return false;
    }

    @Override
    public boolean needToShowAuthorizationMessage() {
        return false;
    }

    @Override
    public boolean hasSettingsIcons() {
        return false;
    }

    @Override
    public boolean needToHideSubsDate() {
        return false;
    }

    @Override
    public boolean needToHideShare() {
        return false;
    }

    /**
     * Email is shown here, while needToTrimEmail stays false, so it is shown without trimming.
     */
    @Override
    public boolean needToShowEmail() {
        return true;
    }

    @Override
    public boolean needToTrimEmail() {
        return false;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return false;
    }

    @Override
    public boolean hasTariffsInfo() {
        return false;
    }

    @Override
    public boolean needToShowRateDialog() {
        return false;
    }

    /**
     * The external player is unavailable in this configuration, unlike UTKFeatureManager, which
     * returns true.
     */
    @Override
    public boolean isExternalPlayerAvailable() {
        return false;
    }

    @Override
    public boolean needToShowPasswordChange() {
        return true;
    }

    @Override
    public boolean needToShowRestorePass() {
        return true;
    }

    @Override
    public boolean needToResizeIviIntroLogo() {
        return true;
    }

    @Override
    public boolean chromeCastEnable() {
        return false;
    }

    @Override
    public boolean startFromTvActivity() {
        return false;
    }

    @Override
    public boolean isNewUINeeded() {
        return true;
    }

    @Override
    public boolean needToShowContacstInUpsells() {
        return false;
    }

    @Override
    public boolean needToShareTV() {
        return false;
    }

    /**
     * Scans mLanguages in order and returns on the first exact match. "uk" gives true; "de", "Uk"
     * or null give false, since each entry is the receiver of equals.
     */
    @Override
    public boolean isLanguageSupports(String currentSystemLanguage) {
        for (String language : mLanguages) {
            if (language.equals(currentSystemLanguage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean needToShowTariffs() {
        return false;
    }

    @Override
    public boolean needToShowContacts() {
        return false;
    }

    @Override
    public boolean vodContentHasBlur() {
        return false;
    }

    /**
     * Builds a new UTWSlideMenuBuilder on every call; no builder is cached or shared.
     */
    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        return new UTWSlideMenuBuilder();
    }

    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    /**
     * Phone slots are home 0, TV 0, video 1, radio 2 and settings 3. Football is -1 here instead
     * of 2, and the later slots are one lower to close that gap.
     */
    @Override
    public int getTvPhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 2;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        return 3;
    }

    /**
     * hasAdditionalAccount is ignored, so My Channels always reports slot 1.
     */
    @Override
    public int getMyChannelsMenuItemPosition(boolean hasAdditionalAccount) {
        return 1;
    }

    /**
     * Tablet slots are main 0, TV 1, video 2, radio 3 and settings 4, while football and music
     * both return -1.
     */
    @Override
    public int getFootballTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getMainTabletMenuPosition() {
        return 0;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getRadioTabletMenuPosition() {
        return 3;
    }

    @Override
    public int getSettingsTabletMenuPosition() {
        return 4;
    }

    @Override
    public int getTvTabletMenuPosition() {
        return 1;
    }

    @Override
    public int getVideoTabletMenuPosition() {
        return 2;
    }

    @Override
    public boolean isPlayerAlwaysLandscape() {
        return false;
    }

    /**
     * The endpoints are the same strings UTKFeatureManager returns: https for media, plain http
     * for statistics, each ending in a slash.
     */
    @Override
    public String getIviMediaEndpoint() {
        return "https://api.valvonex.ru/";
    }

    @Override
    public String getIviStatisticsEndpoint() {
        return "http://logger.valvonex.ru/";
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return true;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return true;
    }

    @Override
    public boolean trialBannerEnabled() {
        return false;
    }

    @Override
    public boolean isMyChannelsFilterEnabled() {
        return false;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean canCallFromSettings() {
        return false;
    }

    @Override
    public boolean isNoConnectionNotificationEnabled() {
        return false;
    }

    @Override
    public boolean needToShowUpsaleDialog() {
        return false;
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    /**
     * Additional sharing is on even though needToShareTV returns false; the two switches are
     * independent constants.
     */
    @Override
    public boolean isAdditionalShareNeeded() {
        return true;
    }

    @Override
    public boolean hasSharingId() {
        return false;
    }

    /**
     * No default subscription is configured, so null is returned.
     */
    @Override
    public SubscriptionEntity getDefaultSubscription() {
        return null;
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return true;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return false;
    }

    @Override
    public boolean isAboutUsRightsClickableLink() {
        return false;
    }

    @Override
    public boolean hasSubsTypeMarkers() {
        return false;
    }

    /**
     * Builds a new UTWParentalHolder per call, with TV, video, change password and reset at 0 to
     * 3.
     */
    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new UTWParentalHolder();
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    @Override
    public int getMusicPhoneMenuPosition() {
        return -1;
    }

    @Override
    public boolean hasAsyncPurchases() {
        return false;
    }

    @Override
    public boolean needToShowIviBrandedResources() {
        return true;
    }

    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.SILENT;
    }

    /**
     * In-app subscriptions are enabled while hasAsyncPurchases and cardSubscrPurchaseEnable stay
     * false.
     */
    @Override
    public boolean hasInappSubs() {
        return true;
    }
}
