/*
 * Supplies the Vega build's fixed answers to IFeatureManager: each method returns a constant flag,
 * enum, activity class, endpoint string or menu index, so callers can branch on it without any
 * other setup. The only field is mLanguages, which isLanguageSupports reads. The only objects
 * created are a new VegaSlideMenuBuilder and a new VegaParentalMenuHolder on each request. No
 * method depends on call order, and repeated calls give equal results.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.VegaSlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class VegaFeatureManager implements IFeatureManager {

    /**
     * Language codes accepted by isLanguageSupports. Matching is exact and case-sensitive, so "uk"
     * and "ru" pass while "UK" or "en" do not.
     */
    private String[] mLanguages = {"uk", "ru"};

    /**
     * Vega identifies profiles by ACCOUNT_NUMBER, the same choice XTRAFeatureManager makes.
     */
    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public boolean hasAsyncPurchases() {
        return false;
    }

    @Override
    public boolean hasSharingId() {
        return false;
    }

    @Override
    public boolean needToShareTV() {
        return true;
    }

    @Override
    public boolean needToHideShare() {
        return false;
    }

    @Override
    public boolean isNoConnectionNotificationEnabled() {
        return false;
    }

    @Override
    public boolean needToShowContacts() {
        return true;
    }

    @Override
    public boolean isPostersSliderInVideoEnabled() {
        return true;
    }

    @Override
    public boolean isVideoQualitySelectionAvailable() {
        return true;
    }

    @Override
    public boolean isExternalPlayerAvailable() {
        return true;
    }

    /**
     * Vega reports errors with SILENT, whereas XTRAFeatureManager answers DIALOG for the same
     * question.
     */
    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.SILENT;
    }

    @Override
    public boolean needToShowUpsaleDialog() {
        return false;
    }

    @Override
    public boolean needToShowRateDialog() {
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
    public boolean isMyChannelsFilterEnabled() {
        return false;
    }

    /**
     * Scans mLanguages in order and returns true on the first equal entry. A null argument never
     * matches, because String.equals(null) is false, and an empty or unknown code falls through to
     * false.
     */
    @Override
    public boolean isLanguageSupports(String language) {
        for (String lang: mLanguages) {
            if (lang.equals(language)) return true;
        }
        return false;
    }

    /**
     * Activity classes are returned as raw Class values for the caller to start; Vega uses the
     * phone SettingsActivity and NewVLCardActivityPhone.
     */
    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    /**
     * The statistics endpoint literal uses plain http while the media endpoint uses https; both
     * strings end with a slash.
     */
    @Override
    public String getIviStatisticsEndpoint() {
        return "http://logger.valvonex.ru/";
    }

    @Override
    public String getIviMediaEndpoint() {
        return "https://api.valvonex.ru/";
    }

    @Override
    public boolean startFromTvActivity() {
        return false;
    }

    /**
     * Tablet menu index for settings. It follows the main, TV, video, football and radio tablet
     * entries, which take indices 0 to 4 further down.
     */
    @Override
    public int getSettingsTabletMenuPosition() {
        return 5;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean vodContentHasBlur() {
        return false;
    }

    @Override
    public boolean needToShowAuthorizationMessage() {
        return false;
    }

    @Override
    public boolean hasTariffsInfo() {
        return false;
    }

    @Override
    public boolean needToShowTariffs() {
        return false;
    }

    @Override
    public boolean hasProgramCatalogCard() {
        return false;
    }

    @Override
    public boolean cardSubscrPurchaseEnable() {
        return false;
    }

    @Override
    public boolean isNeedToShowUEFAStreamIcons() {
        return false;
    }

    @Override
    public boolean chromeCastEnable() {
        return false;
    }

    @Override
    public boolean trialBannerEnabled() {
        return false;
    }

    @Override
    public boolean hasSubsTypeMarkers() {
        return false;
    }

    @Override
    public boolean showFootballTimerOneDayBeforeStart() {
        return true;
    }

    @Override
    public boolean needToShowContacstInUpsells() {
        return false;
    }

    @Override
    public Class getWelcomeScreenActivityClass() {
        return WelcomeActivity.class;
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
    public boolean isPlayerAlwaysLandscape() {
        return false;
    }

    @Override
    public boolean isAboutUsRightsClickableLink() {
        return false;
    }

    @Override
    public boolean needToShowPromo() {
        return false;
    }

    @Override
    public boolean isAdditionalShareNeeded() {
        return false;
    }

    @Override
    public boolean needToShowRestorePass() {
        return false;
    }

    @Override
    public boolean isHomeScreenPhoneEnabled() {
        return false;
    }

    @Override
    public boolean isLightStatusBarNeeded() {
        return false;
    }

    @Override
    public boolean hasInappSubs() {
        return false;
    }

    /**
     * Home and TV both report phone index 0 here.
     */
    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    /**
     * Music is the only phone entry with a negative index in this class; the other phone indices
     * run from 0 to 4.
     */
    @Override
    public int getMusicPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getTvPhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return 2;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 3;
    }

    /**
     * The isLogoutMenuShown argument is not read, so the index is 1 whether or not the logout
     * entry is shown.
     */
    @Override
    public int getMyChannelsMenuItemPosition(boolean isLogoutMenuShown) {
        return 1;
    }

    @Override
    public int getSettingsPhoneMenuPosition() {
        return 4;
    }

    /**
     * Returns null, so any caller that reads the default subscription must handle the absent case
     * itself.
     */
    @Override
    public SubscriptionEntity getDefaultSubscription() {
        return null;
    }

    @Override
    public boolean canCallFromSettings() {
        return false;
    }

    @Override
    public boolean needToShowPasswordChange() {
        return false;
    }

    /**
     * The preferences argument is not read, so the answer is true for any stored state, including
     * a null argument.
     */
    @Override
    public boolean isNeedToShowWelcomeScreen(SharedPreferences sharedPreferences) {
        return true;
    }

    @Override
    public boolean isNewUINeeded() {
        return false;
    }

    @Override
    public boolean needToShowIviBrandedResources() {
        return true;
    }

    @Override
    public boolean needToShowSettingsButtonInMusicPlayer() {
        return true;
    }
    @Override
    public boolean needToResizeIviIntroLogo() {
        return true;
    }
    @Override
    public boolean isNeedToShowLineupsAndTournamentTable() {
        return false;
    }
    /**
     * A new builder is constructed on each call, so separate callers never share one builder
     * instance.
     */
    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        return new VegaSlideMenuBuilder();
    }
    /**
     * Like the slide menu builder, a new Vega parental holder is created on every call.
     */
    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new VegaParentalMenuHolder();
    }

    /**
     * Tablet indices here run main 0, TV 1, video 2, football 3 and radio 4, with settings at 5
     * above and music at -1 below.
     */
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
    public int getMainTabletMenuPosition() {
        return 0;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }
}
