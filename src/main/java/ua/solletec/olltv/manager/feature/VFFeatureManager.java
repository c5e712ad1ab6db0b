/*
 * Supplies a third fixed configuration through IFeatureManager: it opens OldSettingsActivity for
 * settings, skips the welcome screen, and turns on promo, tariffs, the rate dialog, the home
 * screen and the My Channels filter. Two answers depend on something beyond constants. The My
 * Channels slot follows the hasAdditionalAccount flag. The default subscription takes its name
 * from a string resource read through the application context, so that context must be available
 * when it is called. The phone and tablet menus add a home or main entry at slot 0, which pushes
 * TV to 1 and shifts later entries along.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.VFSlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.OldSettingsActivity;

public class VFFeatureManager implements IFeatureManager {

    /**
     * Codes accepted by isLanguageSupports; the match is exact and case-sensitive.
     */
    private String[] mLanguages = {"uk","ru"};

    /**
     * Settings opens OldSettingsActivity here, whereas the other two managers return
     * SettingsActivity.
     */
    @Override
    public Class getSettingClass() {
        return OldSettingsActivity.class;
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
        return true;
    }

    /**
     * The preferences argument is ignored and the welcome screen is never requested.
     */
    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences preferences) {
        return false;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return true;
    }

    @Override
    public boolean needToShowPromo() {
        return true;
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
        return true;
    }

    @Override
    public boolean needToHideShare() {
        return false;
    }

    @Override
    public boolean needToShowEmail() {
        return false;
    }

    @Override
    public boolean needToTrimEmail() {
        return false;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return true;
    }

    @Override
    public boolean hasTariffsInfo() {
        return true;
    }

    @Override
    public boolean needToShowRateDialog() {
        return true;
    }

    @Override
    public boolean isExternalPlayerAvailable() {
        return true;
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
        return false;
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
     * Returns true on the first entry equal to the argument. "uk" or "ru" give true; "en", "RU" or
     * null give false, because equals is called on the array entry.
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
        return true;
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
     * Builds a new VFSlideMenuBuilder on each call.
     */
    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        return new VFSlideMenuBuilder();
    }

    /**
     * Phone slots run home 0, TV 1, video 2, football 3, radio 4 and settings 5;
     * getMusicPhoneMenuPosition also returns 0, the same number as home.
     */
    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getTvPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return 2;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return 3;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 4;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        return 5;
    }

    /**
     * The slot follows the flag: an additional account puts My Channels at 1, and without one it
     * is 0. So hasAdditionalAccount false gives 0.
     */
    @Override
    public int getMyChannelsMenuItemPosition(boolean hasAdditionalAccount) {
        if(hasAdditionalAccount)
            return 1;
        else
            return 0;
    }

    @Override
    public int getFootballTabletMenuPosition() {
        return 3;
    }

    @Override
    public int getMainTabletMenuPosition() {
        return 0;
    }

    /**
     * Music reports tablet slot 0, the same number as the main entry, instead of the -1 the other
     * two managers return.
     */
    @Override
    public int getMusicTabletMenuPosition() {
        return 0;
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
     * Both endpoints use https with an explicit port in the address and end with a slash.
     */
    @Override
    public String getIviMediaEndpoint() {
        return "https://vodafone-api.valvonex.ru:60443/";
    }

    @Override
    public String getIviStatisticsEndpoint() {
        return "https://vodafone-l.valvonex.ru:60443/";
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return false;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return false;
    }

    @Override
    public boolean trialBannerEnabled() {
        return false;
    }

    /**
     * The My Channels filter is enabled only in this configuration among the three managers shown.
     */
    @Override
    public boolean isMyChannelsFilterEnabled() {
        return true;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return false;
    }

    @Override
    public boolean canCallFromSettings() {
        return false;
    }

    /**
     * A no-connection notification is enabled even though getErrorNotificationType still returns
     * SILENT; the two settings are separate constants.
     */
    @Override
    public boolean isNoConnectionNotificationEnabled() {
        return true;
    }

    @Override
    public boolean needToShowUpsaleDialog() {
        return false;
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    @Override
    public boolean isAdditionalShareNeeded() {
        return false;
    }

    @Override
    public boolean hasSharingId() {
        return false;
    }

    /**
     * Builds a new SubscriptionEntity on every call from a fixed identifier string and the
     * tariff_name_efir text. The text is looked up through OllTvApplication.getContext() at call
     * time, so it follows the current resource configuration, such as locale, and needs that
     * context to be available.
     */
    @Override
    public SubscriptionEntity getDefaultSubscription() {
        return new SubscriptionEntity("3793", OllTvApplication.getContext().getResources().getString(R.string.tariff_name_efir));
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return false;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return false;
    }

    @Override
    public boolean isAboutUsRightsClickableLink() {
        return true;
    }

    @Override
    public boolean hasSubsTypeMarkers() {
        return false;
    }

    /**
     * Builds a new VFParentalMenuHolder per call, with TV, video, change password and reset at 0
     * to 3.
     */
    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new VFParentalMenuHolder();
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    @Override
    public int getMusicPhoneMenuPosition() {
        return 0;
    }

    @Override
    public boolean hasAsyncPurchases() {
        return false;
    }

    @Override
    public boolean needToShowIviBrandedResources() {
        return false;
    }

    /**
     * Profiles are identified by phone number here, unlike the account number used by the other
     * two managers.
     */
    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.PHONE_NUMBER;
    }

    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.SILENT;
    }

    @Override
    public boolean hasInappSubs() {
        return false;
    }
}
