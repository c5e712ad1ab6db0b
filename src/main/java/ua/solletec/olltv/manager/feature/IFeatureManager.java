/*
 * Declares per-flavor feature switches and layout indices that screens can query instead of
 * checking the flavor themselves. Most methods return a fixed boolean or position. A few return
 * builders, holders, activity classes, endpoint URLs or a default subscription. The shown
 * OLLFeatureManager answers almost every call with constants. Only the language lookup and the
 * welcome-screen check read their arguments, and the welcome-screen check also reads shared
 * authorization state.
 */
package ua.solletec.olltv.manager.feature;

import android.content.SharedPreferences;

import ua.solletec.olltv.datalayer.ISlideMenuBuilder;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.common.Constants;

public interface IFeatureManager {

    // --- menu ---
    boolean hasSettingsIcons();

    boolean hasProgramCatalogCard();

    /**
     * Menu positions are list indices. The shown implementation returns -1, outside its normal
     * range, for music on both phone and tablet.
     */
    int getTvPhoneMenuPosition();

    int getVideoPhoneMenuPosition();

    int getFootballPhoneMenuPosition();

    int getRadioPhoneMenuPosition();

    int getSettingsPhoneMenuPosition();

    int getMusicPhoneMenuPosition();

    int getMainTabletMenuPosition();

    int getTvTabletMenuPosition();

    int getVideoTabletMenuPosition();

    int getFootballTabletMenuPosition();

    int getRadioTabletMenuPosition();

    int getSettingsTabletMenuPosition();

    int getMusicTabletMenuPosition();

    int getHomePhoneMenuPosition();

    /**
     * Takes whether a favorites entry is shown, because that entry shifts the My Channels index.
     * OLL returns 2 with favorites and 1 without.
     */
    int getMyChannelsMenuItemPosition(boolean showFavorites);
    // --- end menu ---

    ISlideMenuBuilder getSlideMenuBuilder();

    ParentalMenuHolder getParentalMenuHolder();

    Constants.ProfileIdType getProfileIdType();

    boolean isHomeScreenPhoneEnabled();

    boolean isAdditionalShareNeeded();

    boolean hasAsyncPurchases();

    /**
     * The shown implementation compares against "uk", "ru" and "en" exactly, so case and null
     * matter.
     */
    boolean isLanguageSupports(String language);

    // --- errors ---
    Constants.ErrorNotificationType getErrorNotificationType();

    // --- sharing ---
    boolean hasSharingId();

    boolean needToHideShare();

    boolean needToShowUpsaleDialog();

    boolean isLightStatusBarNeeded();

    boolean needToShowSettingsButtonInMusicPlayer();

    boolean needToHideSubsDate();

    boolean hasSubsTypeMarkers();

    boolean needToShowTariffs();

    boolean needToShowEmail();

    boolean needToTrimEmail();

    boolean needToShowPasswordChange();

    boolean needToShowRestorePass();

    boolean needToShowAuthorizationMessage();

    /**
     * May return null; the shown implementation has no default subscription.
     */
    SubscriptionEntity getDefaultSubscription();

    boolean isNewUINeeded();

    boolean isExternalPlayerAvailable();

    boolean isNeedToShowLineupsAndTournamentTable();

    boolean cardSubscrPurchaseEnable();

    Class getSettingClass();

    Class getVideoCardClass();

    boolean chromeCastEnable();

    boolean startFromTvActivity();

    boolean isNeedToShowUEFAStreamIcons();

    boolean needToShowIviBrandedResources();

    boolean isNoConnectionNotificationEnabled();

    boolean trialBannerEnabled();

    Class getWelcomeScreenActivityClass();

    /**
     * Receives the preferences in which the already-shown welcome flag is read.
     */
    boolean isNeedToShowWelcomeScreen(SharedPreferences preferences);

    boolean isMyChannelsFilterEnabled();

    boolean isPlayerAlwaysLandscape();

    boolean needToShowRateDialog();

    String getIviMediaEndpoint();

    String getIviStatisticsEndpoint();

    boolean isVideoQualitySelectionAvailable();

    boolean isPostersSliderInVideoEnabled();

    boolean canCallFromSettings();

    boolean vodContentHasBlur();

    boolean footballHighlightsAreFree();

    boolean showFootballTimerOneDayBeforeStart();

    boolean hasInappSubs();

    boolean needToShowContacts();

    boolean needToShowContacstInUpsells();

    boolean needToResizeIviIntroLogo();

    boolean hasTariffsInfo();

    boolean isAboutUsRightsClickableLink();

    boolean needToShowPromo();

    boolean needToShareTV();
}
