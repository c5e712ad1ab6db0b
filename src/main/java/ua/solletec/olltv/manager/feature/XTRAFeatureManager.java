/*
 * Supplies the XTRA build's fixed answers to IFeatureManager: each method returns a constant flag,
 * enum, activity class, endpoint string or menu index, so callers can branch on it without any
 * other setup. The only field is mLanguages, which isLanguageSupports reads. The only objects
 * created are a new XTRASlideMenuBuilder and a new XTRAParentalMenuHolder on each request. No
 * method depends on call order, and repeated calls give equal results.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.datalayer.XTRASlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;

public class XTRAFeatureManager implements IFeatureManager {

    /**
     * Language codes accepted by isLanguageSupports. Matching is exact and case-sensitive, so "ru"
     * passes while "RU" or "en" do not.
     */
    private String[] mLanguages = {"uk", "ru"};

    @Override
    public Constants.ProfileIdType getProfileIdType() {
        return Constants.ProfileIdType.ACCOUNT_NUMBER;
    }

    @Override
    public boolean hasAsyncPurchases() {
        return false;
    }

    /**
     * XTRA answers true for both hasSharingId and needToHideShare, while Vega answers false to
     * each.
     */
    @Override
    public boolean hasSharingId() {
        return true;
    }

    @Override
    public boolean needToShareTV() {
        return true;
    }

    @Override
    public boolean needToHideShare() {
        return true;
    }

    @Override
    public boolean isNoConnectionNotificationEnabled() {
        return false;
    }

    @Override
    public boolean needToShowContacts() {
        return false;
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
     * XTRA reports errors with DIALOG, whereas VegaFeatureManager answers SILENT.
     */
    @Override
    public Constants.ErrorNotificationType getErrorNotificationType() {
        return Constants.ErrorNotificationType.DIALOG;
    }

    @Override
    public boolean needToShowUpsaleDialog() {
        return true;
    }

    @Override
    public boolean needToShowRateDialog() {
        return false;
    }

    @Override
    public boolean needToShowEmail() {
        return true;
    }

    /**
     * Email display and trimming are both enabled here, so the trim flag is paired with an email
     * that is actually shown.
     */
    @Override
    public boolean needToTrimEmail() {
        return true;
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

    @Override
    public Class getSettingClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class getVideoCardClass() {
        return NewVLCardActivityPhone.class;
    }

    @Override
    public String getIviStatisticsEndpoint() {
        return "http://logger.valvonex.ru/";
    }

    @Override
    public String getIviMediaEndpoint() {
        return "https://api.valvonex.ru/";
    }

    /**
     * True here, while Vega returns false for the same start-activity choice.
     */
    @Override
    public boolean startFromTvActivity() {
        return true;
    }

    /**
     * Settings sits at tablet index 3, after TV at 0, football at 1 and radio at 2 below. Video,
     * main and music report -1.
     */
    @Override
    public int getSettingsTabletMenuPosition() {
        return 3;
    }

    @Override
    public boolean footballHighlightsAreFree() {
        return true;
    }

    @Override
    public boolean vodContentHasBlur() {
        return true;
    }

    @Override
    public boolean needToShowAuthorizationMessage() {
        return true;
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
        return true;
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

    @Override
    public int getHomePhoneMenuPosition() {
        return 0;
    }

    /**
     * Music and video both report -1 on the phone menu. The remaining phone indices run home 0, TV
     * 0, football 1, radio 2 and settings 3.
     */
    @Override
    public int getMusicPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getVideoPhoneMenuPosition() {
        return -1;
    }

    @Override
    public int getTvPhoneMenuPosition() {
        return 0;
    }

    @Override
    public int getFootballPhoneMenuPosition() {
        return 1;
    }

    @Override
    public int getRadioPhoneMenuPosition() {
        return 2;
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
        return 3;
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
        return true;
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
        return true;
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
        return true;
    }
    /**
     * A new builder is constructed on each call, so separate callers never share one builder
     * instance.
     */
    @Override
    public ISlideMenuBuilder getSlideMenuBuilder() {
        return new XTRASlideMenuBuilder();
    }
    /**
     * Like the slide menu builder, a new XTRA parental holder is created on every call.
     */
    @Override
    public ParentalMenuHolder getParentalMenuHolder() {
        return new XTRAParentalMenuHolder();
    }

    /**
     * Tablet indices here are TV 0, football 1 and radio 2, with video, main and music at -1 and
     * settings at 3 above.
     */
    @Override
    public int getTvTabletMenuPosition() {
        return 0;
    }

    @Override
    public int getVideoTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getFootballTabletMenuPosition() {
        return 1;
    }

    @Override
    public int getRadioTabletMenuPosition() {
        return 2;
    }

    @Override
    public int getMainTabletMenuPosition() {
        return -1;
    }

    @Override
    public int getMusicTabletMenuPosition() {
        return -1;
    }
}
