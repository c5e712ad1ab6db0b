/*
 * Defines the analytics events the app reports and leaves the sending to subclasses through a few
 * abstract methods. Each event helper forwards a fixed constant from AnalyticsConstants, or for
 * banners a prefixed string, to one of those abstract methods, so a subclass handles each event
 * kind once and receives the screen, method or tariff as a string. The debug flag is plain state
 * for subclasses to read; nothing in this class consults it.
 */
package ua.solletec.olltv.analytics;

public abstract class AbstractEventLogger {

    /**
     * False until setDebugEnabled is called.
     */
    private boolean isDebugEnabled;

    public void setDebugEnabled(boolean enabled) {
        this.isDebugEnabled = enabled;
    }

    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public abstract void appLaunched();

    /**
     * Receives a ParamRegistration value when reached through the two helpers below; other callers
     * may pass any string.
     */
    public abstract void registrationCompleted(String method);

    public void registrationManualCompleted() {
        registrationCompleted(AnalyticsConstants.ParamRegistration.MANUAL);
    }

    public void registrationFromBannerCompleted() {
        registrationCompleted(AnalyticsConstants.ParamRegistration.FROM_BANNER);
    }

    /**
     * Receives a ParamAuth value when reached through authCompletedByPhone or
     * authCompletedByPromoCode.
     */
    public abstract void authCompleted(String method);

    public void authCompletedByPhone() {
        authCompleted(AnalyticsConstants.ParamAuth.PHONE_NUMBER);
    }

    public void authCompletedByPromoCode() {
        authCompleted(AnalyticsConstants.ParamAuth.ACTIVATION_CODE);
    }

    /**
     * No helper calls this, so callers pass both the content type and the search text directly.
     */
    public abstract void contentSearched(String type, String string);

    /**
     * The helpers below pass one ParamFootball constant each.
     */
    public abstract void footballViewed(String page);

    public void footballViewedAll() {
        footballViewed(AnalyticsConstants.ParamFootball.ALL_FOOTBALL);
    }

    public void footballViewedChamp() {
        footballViewed(AnalyticsConstants.ParamFootball.CHAMPIONSHEEP);
    }

    public void footballViewedClubs() {
        footballViewed(AnalyticsConstants.ParamFootball.CLUBS);
    }

    public void footballViewedNational() {
        footballViewed(AnalyticsConstants.ParamFootball.NATIONAL_TEAM);
    }

    public void footballViewedNationalU21() {
        footballViewed(AnalyticsConstants.ParamFootball.NATIONAL_TEAM_U21);
    }

    /**
     * The helpers below pass one ParamTv constant each.
     */
    public abstract void tvViewed(String page);

    public void tvViewedChannels() {
        tvViewed(AnalyticsConstants.ParamTv.TV_CHANNELS);
    }

    public void tvViewedPrograms() {
        tvViewed(AnalyticsConstants.ParamTv.TV_PROGRAMS);
    }

    public void tvViewedCinema() {
        tvViewed(AnalyticsConstants.ParamTv.CINEMA);
    }

    public abstract void vodViewed(String page);

    /**
     * The page name is appended straight after the BANNER_ prefix, so page "summer" is reported as
     * "BANNER_summer"; a null page becomes "BANNER_null" through string concatenation.
     */
    public void vodViewedBanner(String page) {
        vodViewed(AnalyticsConstants.ParamVod.BANNER_ + page);
    }

    public void vodViewedPremium() {
        vodViewed(AnalyticsConstants.ParamVod.PREMIUM);
    }

    public void vodViewedAmedia() {
        vodViewed(AnalyticsConstants.ParamVod.AMEDIATEKA);
    }

    public void vodViewedIVI() {
        vodViewed(AnalyticsConstants.ParamVod.VOD_IVI);
    }

    public void vodViewedBest() {
        vodViewed(AnalyticsConstants.ParamVod.BEST);
    }

    public void vodViewedCollections() {
        vodViewed(AnalyticsConstants.ParamVod.COLLECTION);
    }

    public void vodViewedNew() {
        vodViewed(AnalyticsConstants.ParamVod.NEW);
    }

    public void vodViewedFilms() {
        vodViewed(AnalyticsConstants.ParamVod.FILMS);
    }

    public void vodViewedSerials() {
        vodViewed(AnalyticsConstants.ParamVod.TV_SERIES);
    }

    public void vodViewedPrograms() {
        vodViewed(AnalyticsConstants.ParamVod.PROGRAMS_AND_SHOWS);
    }

    public void vodViewedKids() {
        vodViewed(AnalyticsConstants.ParamVod.KIDS);
    }

    public void vodViewedFavorite() {
        vodViewed(AnalyticsConstants.ParamVod.FAVORITE);
    }

    public void vodViewedPurchases() {
        vodViewed(AnalyticsConstants.ParamVod.MY_PURCHASES);
    }

    /**
     * Takes the section as a ParamMusic value and the action as a ParamPlayback value; the four
     * helpers below cover each pairing of the two sections with opened and played.
     */
    public abstract void musicViewed(String page, String action);

    public void musicViewedRecommended() {
        musicViewed(AnalyticsConstants.ParamMusic.RECOMMENDATIONS, AnalyticsConstants.ParamPlayback.OPENED);
    }

    public void musicViewedStyles() {
        musicViewed(AnalyticsConstants.ParamMusic.STYLES, AnalyticsConstants.ParamPlayback.OPENED);
    }

    public void musicPlayedRecommended() {
        musicViewed(AnalyticsConstants.ParamMusic.RECOMMENDATIONS, AnalyticsConstants.ParamPlayback.PLAYED);
    }

    public void musicPlayedStyles() {
        musicViewed(AnalyticsConstants.ParamMusic.STYLES, AnalyticsConstants.ParamPlayback.PLAYED);
    }

    /**
     * Carries only a ParamPlayback action, with no section, unlike musicViewed.
     */
    public abstract void radioViewed(String action);

    public void radioPlayed() {
        radioViewed(AnalyticsConstants.ParamPlayback.PLAYED);
    }

    public void radioOpened() {
        radioViewed(AnalyticsConstants.ParamPlayback.OPENED);
    }

    /**
     * No helper exists for this event; callers supply the page string themselves.
     */
    public abstract void playerSelectItem(String page);

    /**
     * Each helper below passes a ParamTariffs name plus its own int argument in the amount
     * position, so checkoutEfir(5) calls checkout("EFIR", 5).
     */
    public abstract void checkout(String tariff, int amount);

    /**
     * Used for packs without a ParamTariffs constant: the caller passes an id and a pack name
     * instead of going through a helper.
     */
    public abstract void checkoutOther(int id, String pack);

    public void checkoutEfir(int id) {
        checkout(AnalyticsConstants.ParamTariffs.EFIR, id);
    }

    public void checkoutFootball(int id) {
        checkout(AnalyticsConstants.ParamTariffs.FOOTBALL, id);
    }

    public void checkoutKinoman(int id) {
        checkout(AnalyticsConstants.ParamTariffs.KINOMAN, id);
    }

    public void checkoutAmedia(int id) {
        checkout(AnalyticsConstants.ParamTariffs.AMEDIATEKA, id);
    }

    public void checkoutMegagit(int id) {
        checkout(AnalyticsConstants.ParamTariffs.MEGAHIT, id);
    }

    public void checkoutKino(int id) {
        checkout(AnalyticsConstants.ParamTariffs.KINO, id);
    }

    public void checkoutKrogozor(int id) {
        checkout(AnalyticsConstants.ParamTariffs.KROGOZOR, id);
    }

    public void checkoutDetsky(int id) {
        checkout(AnalyticsConstants.ParamTariffs.DETSKY, id);
    }

    public void checkoutActivny(int id) {
        checkout(AnalyticsConstants.ParamTariffs.AKTIVNY, id);
    }

    public void checkoutRadost(int id) {
        checkout(AnalyticsConstants.ParamTariffs.RADOST, id);
    }

    /**
     * Takes the same arguments in the same order as checkout, so each purchasedX helper mirrors
     * the checkoutX helper with the same suffix and forwards the same tariff constant.
     */
    public abstract void purchased(String tariff, int amount);

    /**
     * Counterpart of checkoutOther for purchases of packs that have no tariff constant.
     */
    public abstract void purchasedOther(int id, String pack);

    public void purchasedEfir(int id) {
        purchased(AnalyticsConstants.ParamTariffs.EFIR, id);
    }

    public void purchasedFootball(int id) {
        purchased(AnalyticsConstants.ParamTariffs.FOOTBALL, id);
    }

    public void purchasedKinoman(int id) {
        purchased(AnalyticsConstants.ParamTariffs.KINOMAN, id);
    }

    public void purchasedAmedia(int id) {
        purchased(AnalyticsConstants.ParamTariffs.AMEDIATEKA, id);
    }

    public void purchasedMegagit(int id) {
        purchased(AnalyticsConstants.ParamTariffs.MEGAHIT, id);
    }

    public void purchasedKino(int id) {
        purchased(AnalyticsConstants.ParamTariffs.KINO, id);
    }

    public void purchasedKrogozor(int id) {
        purchased(AnalyticsConstants.ParamTariffs.KROGOZOR, id);
    }

    public void purchasedDetsky(int id) {
        purchased(AnalyticsConstants.ParamTariffs.DETSKY, id);
    }

    public void purchasedActivny(int id) {
        purchased(AnalyticsConstants.ParamTariffs.AKTIVNY, id);
    }

    public void purchasedRadost(int id) {
        purchased(AnalyticsConstants.ParamTariffs.RADOST, id);
    }
}
