/*
 * Sends the app's analytics events to Facebook App Events, or in debug mode writes them only to
 * logcat. Each overridden callback asks the inherited isDebugEnabled(); when it is true the event
 * becomes one readable line under TAG, otherwise a Bundle is built with keys looked up through
 * AnalyticsConstants and posted through the single AppEventsLogger made in the constructor. Most
 * viewing callbacks share one content-view event and differ only in the content_type value.
 * Purchases also go through logDefaultPurchase, which uses literal standard keys and passes the
 * cost as the event value.
 */
package ua.solletec.olltv.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookEventLogger extends AbstractEventLogger {

    public static final String TAG = FacebookEventLogger.class.getSimpleName();

    private final AppEventsLogger fbLogger;

    /**
     * Package-private, so only code in the analytics package can create it; the Facebook SDK is
     * initialized with the context before the logger bound to that context is created.
     */
    FacebookEventLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        fbLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Debug-only sink: the text goes to logcat under TAG and nothing is sent to Facebook.
     */
    private void logEvent(String event) {
        Log.d(TAG, event);
    }

    @Override
    public void registrationCompleted(String method) {
        if (isDebugEnabled()) {
            logEvent("registrationCompleted: " + method);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("registration_method"), method);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("complete_registration"), params);
        }
    }

    @Override
    public void authCompleted(String method) {
        if (isDebugEnabled()) {
            logEvent("authCompleted: " + method);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), method);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("login"), params);
        }
    }

    @Override
    public void appLaunched() {
        if (isDebugEnabled()) {
            logEvent("appLaunched");
        } else {
            fbLogger.logEvent(AnalyticsConstants.getFbItem("app_launched"));
        }
    }

    /**
     * Football, TV and VOD views (this and the next two methods) send the same content_view event
     * with the video id as content type, so the event name alone does not tell them apart.
     */
    @Override
    public void footballViewed(String videoId) {
        if (isDebugEnabled()) {
            logEvent("footballViewed: " + videoId);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), videoId);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

    @Override
    public void tvViewed(String videoId) {
        if (isDebugEnabled()) {
            logEvent("tvViewed: " + videoId);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), videoId);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

    @Override
    public void vodViewed(String videoId) {
        if (isDebugEnabled()) {
            logEvent("vodViewed: " + videoId);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), videoId);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

    @Override
    public void musicViewed(String id, String genre) {
        if (isDebugEnabled()) {
            logEvent("musicViewed: " + id + " " + genre);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), id + "_" + genre);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

    @Override
    public void radioViewed(String genre) {
        if (isDebugEnabled()) {
            logEvent("radioViewed: " + genre);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), "RADIO_" + genre);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

    @Override
    public void contentSearched(String from, String searchString) {
        if (isDebugEnabled()) {
            logEvent("contentSearched: " + from + " " + searchString);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), from);
            params.putString(AnalyticsConstants.getFbItem("search_string"), searchString);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("search"), params);
        }
    }

    @Override
    public void checkout(String bundle, int cost) {
        if (isDebugEnabled()) {
            logEvent("checkout: " + bundle + " " + cost);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), bundle);
            params.putInt(AnalyticsConstants.getFbItem("_valueToSum"), cost);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("add_to_cart"), cost, params);
        }
    }

    @Override
    public void checkoutOther(int cost, String videoId) {
        if (isDebugEnabled()) {
            logEvent("checkout: PACKAGE " + cost);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), "PACKAGE");
            params.putString(AnalyticsConstants.getFbItem("content_id"), videoId);
            params.putInt(AnalyticsConstants.getFbItem("_valueToSum"), cost);
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("add_to_cart"), cost, params);
        }
    }

    @Override
    public void purchased(String bundle, int cost) {
        if (isDebugEnabled()) {
            logEvent("purchased: " + bundle + " " + cost);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), bundle);
            params.putInt(AnalyticsConstants.getFbItem("_valueToSum"), cost);
            params.putString(AnalyticsConstants.getFbItem("_currency"), "UAH");
            fbLogger.logEvent(AnalyticsConstants.getFbMobileItem("purchase"), params);
            logDefaultPurchase(bundle, cost, null);
        }
    }

    @Override
    public void purchasedOther(int cost, String videoId) {
        logDefaultPurchase("PACKAGE", cost, videoId);
    }

    /**
     * Uses literal standard parameter names instead of AnalyticsConstants, with currency fixed to
     * UAH; the content id is added only for a non-null videoId, e.g. purchasedOther(50, "abc")
     * sends type "PACKAGE", id "abc" and value 50.
     */
    private void logDefaultPurchase(String bundle, int cost, String videoId) {
        Bundle params = new Bundle();
        params.putString("fb_currency", "UAH");
        params.putString("fb_content_type", bundle);
        if (videoId != null) {
            params.putString("fb_content_id", videoId);
        }
        fbLogger.logEvent("fb_mobile_purchase", cost, params);
    }

    @Override
    public void playerSelectItem(String description) {
        if (isDebugEnabled()) {
            logEvent("playerSelectItem: " + description);
        } else {
            Bundle params = new Bundle();
            params.putString(AnalyticsConstants.getFbItem("content_type"), "BUTTON_" + description);
            fbLogger.logEvent(AnalyticsConstants.getFbItem("content_view"), params);
        }
    }

}
