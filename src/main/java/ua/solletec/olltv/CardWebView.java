/*
 * Hosts a web page opened with a form-encoded POST and reports its outcome through
 * IOnPageChangeListener. init must be called after construction: it sets up WebSettings, installs
 * a WebViewClient that checks each URL for SUCCESS_URL or FAILURE_URL, then posts the body. An
 * ordinary page start fires onLoadFinished, while a marker URL fires onRedirect with true or
 * false. If the body cannot be built, the listener gets onLoadShow and onRedirect(false) and
 * nothing loads.
 */
package ua.solletec.olltv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardWebView extends WebView {
    /**
     * Matched by substring, not equality, so a URL that merely contains a marker, such as one with
     * a query string appended, counts as that outcome.
     */
    public final static String SUCCESS_URL = "customurl://success";
    public final static String FAILURE_URL = "customurl://failure";

    private final String TAG = CardWebView.class.getSimpleName();

    public interface IOnPageChangeListener {
        void onLoadFinished();

        void onLoadShow();

        void onRedirect(boolean success);
    }

    public CardWebView(Context context) {
        super(context);
    }

    public CardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener must be non-null, since every callback path calls it; postParams becomes the
     * bodyRequest value.
     */
    public void init(final String url, String postParams, final IOnPageChangeListener onPageChangeListener) {
        WebSettings webSettings = getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String URL, Bitmap favicon) {
                // A URL containing "customurl" that matches neither marker fires no callback.
                if (!URL.contains("customurl")) {
                    onPageChangeListener.onLoadFinished();
                } else {
                    if (URL.contains(SUCCESS_URL)) {
                        onPageChangeListener.onLoadShow();
                        onPageChangeListener.onRedirect(true);
                    } else if (URL.contains(FAILURE_URL)) {
                        onPageChangeListener.onLoadShow();
                        onPageChangeListener.onRedirect(false);
                    }
                }
                super.onPageStarted(view, URL, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String URL) {
                Log.e("","") ;
                try {
                    if (URL.contains(SUCCESS_URL)) {
                        onPageChangeListener.onRedirect(true);
                        return true;
                    } else if (URL.contains(FAILURE_URL)) {
                        onPageChangeListener.onRedirect(false);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient());

        try {
            // Example: postParams {"a":1} gives the body
            // typeRequest=json&bodyRequest=%7B%22a%22%3A1%7D, sent as bytes in the platform
            // default charset.
            String settings =
                    "typeRequest" +
                            "=json";
            settings += "&bodyRequest=" + URLEncoder.encode(postParams, "UTF-8");
            postUrl(url, settings.getBytes());
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
            onPageChangeListener.onLoadShow();
            onPageChangeListener.onRedirect(false);
        }
    }
}
