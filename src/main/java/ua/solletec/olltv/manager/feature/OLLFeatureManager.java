/*
 * Answers every IFeatureManager query for the OLL flavor with fixed values, so changing this
 * flavor's behavior means editing the matching constant here. Only two methods look at input. The
 * language check scans a fixed list. The welcome-screen check combines the trial-banner flag, a
 * stored preference and the global authorization status. Slide-menu builders and parental holders
 * are created fresh on each call.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.OLLSlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.welcome.WelcomeScreenActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class OLLFeatureManager implements IFeatureManager {
    /**
     * Exact codes accepted by isLanguageSupports. Order does not matter because the lookup scans
     * the whole array.
     */
    private String[] mLanguages = new String[] {"uk","ru","en"};
    @Override
    public boolean hasSettingsIcons() {
        return true;
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    /**
     * Phone menu order is TV 0, video 1, football 2, radio 3, settings 4. Music returns -1,
     * outside that range.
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
        return 2;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 3;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        return 4;
    }

    @Override
    public int getMusicPhoneMenuPosition() {
        return -1;
    }

    /**
     * Tablet indices are the phone ones shifted by one, because the main screen takes index 0.
     * Music again returns -1.
     */
    @Override
    public int getMainTabletMenuPosition() {
        return 0;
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
    public int getFootballTabletMenuPosition() {
        return 3;
    }

    @Override
    public int getRadioTabletMenuPosition() {
        return 4;
    }

    @Override
    public int getSettingsTabletMenuPosition() {
        return 5;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }

    /**
     * Home shares index 0 with TV in the phone numbering, while isHomeScreenPhoneEnabled returns
     * false for this flavor.
     */
    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getMyChannelsMenuItemPosition(boolean showFavorites) {
        // Example: showFavorites=true gives 2, and false gives 1.
        return showFavorites ? 2 : 1;
    }

    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        // A new builder is made on every call, so no state carries over between callers.
        return new OLLSlideMenuBuilder();
    }

    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new OllParentalMenuHolder();
    }

    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return false;
    }

    @Override
    public boolean isAdditionalShareNeeded() {
        return false;
    }

    @Override
    public boolean hasAsyncPurchases() {
        return true;
    }

    @Override
    public boolean isLanguageSupports(String language) {
        // Exact, case-sensitive match against mLanguages. For example, "ru" returns true, while
        // "RU" or null return false because String.equals never matches them.
        for (String lang : mLanguages) {
            if (lang.equals(language)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.DIALOG;
    }

    @Override
    public boolean hasSharingId() {
        return true;
    }

    @Override
    public boolean needToHideShare() {
        return false;
    }

    @Override
    public boolean needToShowUpsaleDialog() {
        return true;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return false;
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return true;
    }


    @Override
    public boolean needToHideSubsDate() {
        return false;
    }

    @Override
    public boolean hasSubsTypeMarkers() {
        return true;
    }

    @Override
    public boolean needToShowTariffs() {
        return false;
    }

    @Override
    public boolean needToShowEmail() {
        return true;
    }

    @Override
    public boolean needToTrimEmail() {
        return false;
    }

    @Override
    public boolean needToShowPasswordChange() {
        return false;
    }

    @Override
    public boolean needToShowRestorePass() {
        return false;
    }

    @Override
    public boolean needToShowAuthorizationMessage() {
        return false;
    }

    @Override
    public SubscriptionEntity getDefaultSubscription() {
        // This flavor has no default subscription, so callers receive null.
        return null;
    }

    @Override
    public boolean isNewUINeeded() {
        return true;
    }

    @Override
    public boolean isExternalPlayerAvailable() {
        return true;
    }

    @Override
    public boolean isNeedToShowLineupsAndTournamentTable() {
        return true;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return true;
    }

    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    @Override
    public boolean chromeCastEnable()  {
        return false;
    }

    @Override
    public boolean startFromTvActivity() {
        return false;
    }

    @Override
    public boolean isNeedToShowUEFAStreamIcons() {
        return true;
    }

    @Override
    public boolean needToShowIviBrandedResources() {
        return true;
    }

    @Override
    public boolean isNoConnectionNotificationEnabled() {
        return false;
    }

    @Override
    public boolean trialBannerEnabled() {
        return true;
    }

    @Override
    public Class getWelcomeScreenActivityClass() {
        return WelcomeScreenActivity.class;
    }

    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences preferences) {
        // Evaluated left to right and stops at the first false. Because trialBannerEnabled() is
        // true here, the result depends on the stored flag (false when absent) and the
        // authorization status. Example: flag absent and not authorized gives true; once the flag
        // is stored as true, it gives false. preferences must be non-null, since the banner check
        // never short-circuits past it.
        return trialBannerEnabled() && !preferences.getBoolean("prefs.welcome.already.shown", false) && !ApiParamsHolder.getHolder().getAuthorizationStatus();
    }

    @Override
    public boolean isMyChannelsFilterEnabled() {
        return true;
    }

    @Override
    public boolean isPlayerAlwaysLandscape() {
        return true;
    }

    @Override
    public boolean needToShowRateDialog() {
        return false;
    }

    @Override
    public String getIviMediaEndpoint() {
        // A fixed base URL, not passed through the URL replacement that SolutionManager applies to
        // its production endpoints.
        return "https://api.valvonex.ru/";
    }

    @Override
    public String getIviStatisticsEndpoint() {
        return "http://logger.valvonex.ru/";
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return true;
    }

    @Override
    public boolean canCallFromSettings() {
        return true;
    }

    @Override
    public boolean vodContentHasBlur() {
        return true;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return true;
    }

    @Override
    public boolean hasInappSubs() {
        return false;
    }

    @Override
    public boolean needToShowContacts() {
        return false;
    }

    @Override
    public boolean needToShowContacstInUpsells() {
        return false;
    }

    @Override
    public boolean needToResizeIviIntroLogo() {
        return true;
    }

    @Override
    public boolean hasTariffsInfo() {
        return false;
    }

    @Override
    public boolean isAboutUsRightsClickableLink() {
        return false;
    }

    @Override
    public boolean needToShowPromo() {
        return true;
    }

    @Override
    public boolean needToShareTV() {
        return false;
    }

}
