/*
 * Shows a card payment page in a WebView and reports the outcome to the rest of the app. init
 * configures the settings, marks whether the product belongs to the TV1000 collection, installs a
 * client that watches page and navigation URLs, then loads the bootstrap address with device
 * parameters and the subscription id. Navigation URLs containing the success or fail markers post
 * purchase events on the bus, and the return marker hands control back through the listener.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.event.SubscriptionStateChangeEvent;
import ua.solletec.olltv.event.fabric.CollectionUseEvent;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.SerialUtils;

public class CardPaymentWebView extends WebView {

    private final String RETURN_TO_APP_URL = "?returnToApp";
    private final String FINAL_CARD_URL = "stores/secure/gate/store";
    private final String GET_PARAMETER_CARD = "portmone?";
    private final String GET_PARAMETER_SUBSC = "subs[]=";
    private final String SUCCESS_URL = "/success";
    private final String FAIL_URL = "/fail";
    private final String TAG = CardPaymentWebView.class.getSimpleName();
    /**
     * Reset at the start of every init and set when the product id is in the stored TV1000 list;
     * read later by the success branch to post the extra collection event.
     */
    private boolean isFromTV1000;

    public CardPaymentWebView(Context context) {
        super(context);
    }

    public CardPaymentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardPaymentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(String productId, final SubscriptionEntity subscription, final IOnPageChangeListener onPageChangeListener) {
        isFromTV1000 = false;

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);

        // The stored value is matched with String.contains, so any substring match of the product
        // id counts.
        if (productId != null && !productId.isEmpty() &&
                SerialUtils.getFromShared(getContext(), "key_shared_tv1000").contains(productId)) {
            isFromTV1000 = true;
            BusWrapper.INSTANCE.post(new CollectionUseEvent("TV1000", "Buy"));
        }

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires as soon as a page whose URL contains the store path starts loading, not
                // when it finishes.
                if (url.contains(FINAL_CARD_URL)) {
                    onPageChangeListener.onLoadFinished();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The three checks are independent, so a URL carrying several markers triggers
                // each matching branch.
                try {
                    if (url.contains(SUCCESS_URL)) {
                        CacheController.getInstance().clearCache();
                        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(false, subscription, true,false, true));
                        BusWrapper.INSTANCE.post(new SubscriptionStateChangeEvent());
                        if (isFromTV1000) {
                            BusWrapper.INSTANCE.post(new CollectionUseEvent("TV1000", "Buy Success"));
                        }

                        AnalyticsEventLogger googleAnalyticsLogger = AnalyticsEventLogger.getInstance();
                        if (googleAnalyticsLogger.isAnalyticsEnabled()) {
                            googleAnalyticsLogger.purchasedItem();
                        }
                    }
                    if (url.contains(FAIL_URL)) {
                        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(false, subscription, true, false, false));
                    }
                    // Returning true stops the WebView from loading the return URL and leaves the
                    // next step to the listener; every other URL, success and fail pages included,
                    // returns false and loads normally.
                    if (url.contains(RETURN_TO_APP_URL)) {
                        onPageChangeListener.onRedirect();
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the branches above is only logged, and the method falls
                    // through to return false, so the page still loads.
                    Log.e(TAG, e.getMessage());
                }
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient());
        // Each auth parameter ends with '&', so the subscription parameter appends directly:
        // bootstrap + portmone? + serial_number=...&component=android& + subs[]=<id>.
        String mainUrl = OllTvApplication.getBootStrap()
                + GET_PARAMETER_CARD
                + getAuthParameters()
                + GET_PARAMETER_SUBSC + subscription.getId();
        loadUrl(mainUrl);
    }

    private String getAuthParameters() {
        ApiParamsHolder holderInstance = ApiParamsHolder.getHolder();

        // Spaces in the model become '+', the form encoding for a space, so "Model X1" becomes
        // "Model+X1"; the other values are inserted without encoding.
        String deviceModel = holderInstance.getDeviceModel().replace(' ', '+');

        return "mac=&"
                + "serial_number=" + holderInstance.getSerialNumber() + "&"
                + "device_type=" + holderInstance.getDeviceType() + "&"
                + "device_model=" + deviceModel + "&"
                + "ver=" + holderInstance.getVer() + "&"
                + "lang=" + holderInstance.getRequestLang() + "&"
                + "build=" + holderInstance.getBuildVersion() + "&"
                + "manufacturer=" + holderInstance.getManufacture() + "&"
                + "component=android&";
    }

    /**
     * Callbacks from the page client: onLoadFinished when the store page starts loading,
     * onRedirect when the return URL is intercepted.
     */
    public interface IOnPageChangeListener {
        void onLoadFinished();

        void onRedirect();
    }

}
