package ua.solletec.olltv.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.solletec.olltv.BuildConfig;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.SubscriptionEntity;

/**
 * Entry point for analytics: forwards every event to each AbstractEventLogger of this build (the
 * Facebook logger). Callers check isAnalyticsEnabled() first. It also remembers where a
 * registration started and which subscription went to checkout, for the completion events.
 */
public class AnalyticsEventLogger {
    private static final String TAG = AnalyticsEventLogger.class.getSimpleName();

    private static AnalyticsEventLogger instance;

    private final List<AbstractEventLogger> loggers = new ArrayList<>();
    private boolean registrationFromBanner;
    private SubscriptionEntity checkedOutEntity;

    private AnalyticsEventLogger(Context context) {
        if (BuildConfig.REPORT_ANALYTICS && context != null) {
            try {
                AbstractEventLogger facebook = new FacebookEventLogger(context);
                facebook.setDebugEnabled(BuildConfig.DEBUG);
                loggers.add(facebook);
            } catch (RuntimeException e) {
                Log.w(TAG, "Facebook analytics unavailable", e);
            }
        }
    }

    public static synchronized AnalyticsEventLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsEventLogger(OllTvApplication.getContext());
        }
        return instance;
    }

    public boolean isAnalyticsEnabled() {
        return !loggers.isEmpty();
    }

    /**
     * Remembers whether the registration the user is starting came from the trial banner.
     */
    public void registrationBannerClicked(boolean fromBanner) {
        registrationFromBanner = fromBanner;
    }

    public void registrationCompleted() {
        for (AbstractEventLogger l : loggers) {
            if (registrationFromBanner) l.registrationFromBannerCompleted();
            else l.registrationManualCompleted();
        }
        registrationFromBanner = false;
    }

    public void authCompletedByPhone() {
        for (AbstractEventLogger l : loggers) l.authCompletedByPhone();
    }

    public void authCompletedByPromoCode() {
        for (AbstractEventLogger l : loggers) l.authCompletedByPromoCode();
    }

    public void contentSearched(String type, String query) {
        for (AbstractEventLogger l : loggers) l.contentSearched(type, query);
    }

    public void footballViewedAll() {
        for (AbstractEventLogger l : loggers) l.footballViewedAll();
    }

    public void footballViewedChamp() {
        for (AbstractEventLogger l : loggers) l.footballViewedChamp();
    }

    public void footballViewedClubs() {
        for (AbstractEventLogger l : loggers) l.footballViewedClubs();
    }

    public void footballViewedNational() {
        for (AbstractEventLogger l : loggers) l.footballViewedNational();
    }

    public void footballViewedNationalU21() {
        for (AbstractEventLogger l : loggers) l.footballViewedNationalU21();
    }

    public void tvViewedChannels() {
        for (AbstractEventLogger l : loggers) l.tvViewedChannels();
    }

    public void tvViewedPrograms() {
        for (AbstractEventLogger l : loggers) l.tvViewedPrograms();
    }

    public void tvViewedCinema() {
        for (AbstractEventLogger l : loggers) l.tvViewedCinema();
    }

    public void vodViewedBanner(String page) {
        for (AbstractEventLogger l : loggers) l.vodViewedBanner(page);
    }

    /**
     * Maps a video library section id (media type) to its page constant; unknown ids are reported
     * upper-cased as they are.
     */
    public void vodViewedById(String id) {
        if (id == null) return;
        String page;
        switch (id.toLowerCase(Locale.ROOT)) {
            case "premium": page = AnalyticsConstants.ParamVod.PREMIUM; break;
            case "amedia": case "amediateka": page = AnalyticsConstants.ParamVod.AMEDIATEKA; break;
            case "ivi": case "vod_ivi": page = AnalyticsConstants.ParamVod.VOD_IVI; break;
            case "best": page = AnalyticsConstants.ParamVod.BEST; break;
            case "collection": case "collections": page = AnalyticsConstants.ParamVod.COLLECTION; break;
            case "new": page = AnalyticsConstants.ParamVod.NEW; break;
            case "films": case "movies": page = AnalyticsConstants.ParamVod.FILMS; break;
            case "serials": case "series": page = AnalyticsConstants.ParamVod.TV_SERIES; break;
            case "programs": case "shows": page = AnalyticsConstants.ParamVod.PROGRAMS_AND_SHOWS; break;
            case "kids": case "children": page = AnalyticsConstants.ParamVod.KIDS; break;
            case "favorite": case "favorites": page = AnalyticsConstants.ParamVod.FAVORITE; break;
            case "purchases": page = AnalyticsConstants.ParamVod.MY_PURCHASES; break;
            default: page = id.toUpperCase(Locale.ROOT);
        }
        for (AbstractEventLogger l : loggers) l.vodViewed(page);
    }

    public void musicViewedRecommended() {
        for (AbstractEventLogger l : loggers) l.musicViewedRecommended();
    }

    public void musicViewedStyles() {
        for (AbstractEventLogger l : loggers) l.musicViewedStyles();
    }

    public void musicPlayedRecommended() {
        for (AbstractEventLogger l : loggers) l.musicPlayedRecommended();
    }

    public void musicPlayedStyles() {
        for (AbstractEventLogger l : loggers) l.musicPlayedStyles();
    }

    public void radioPlayed() {
        for (AbstractEventLogger l : loggers) l.radioPlayed();
    }

    public void playerSelectTV() {
        for (AbstractEventLogger l : loggers) l.playerSelectItem(AnalyticsConstants.ParamPlayer.TV_CHANNELS);
    }

    public void playerSelectFav() {
        for (AbstractEventLogger l : loggers) l.playerSelectItem(AnalyticsConstants.ParamPlayer.FAVORITE);
    }

    public void playerSelectHis() {
        for (AbstractEventLogger l : loggers) l.playerSelectItem(AnalyticsConstants.ParamPlayer.HISTORY);
    }

    /**
     * Reports the checkout with the subscription's price and name, and keeps it for purchasedItem.
     */
    public void checkoutEntity(SubscriptionEntity entity) {
        if (entity == null) return;
        checkedOutEntity = entity;
        for (AbstractEventLogger l : loggers) l.checkoutOther(entity.getPrice(), entity.getName());
    }

    /**
     * Reports the purchase of the subscription last sent to checkout; nothing without one.
     */
    public void purchasedItem() {
        if (checkedOutEntity == null) return;
        for (AbstractEventLogger l : loggers) l.purchasedOther(checkedOutEntity.getPrice(), checkedOutEntity.getName());
        checkedOutEntity = null;
    }
}
