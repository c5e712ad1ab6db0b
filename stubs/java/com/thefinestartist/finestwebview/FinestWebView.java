// Stand-in for FinestWebView (com.thefinestartist:finestwebview, not served): the Builder opens
// FinestWebViewActivity, a WebView screen for the URL with refresh, share and copy-link actions.
// The activity needs a manifest entry: com.thefinestartist.finestwebview.FinestWebViewActivity.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

public class FinestWebView {
    static final String EXTRA_URL = "FinestWebView.URL";
    static final String EXTRA_DIVIDER = "FinestWebView.DIVIDER";
    static final String EXTRA_SHARE_VIA = "FinestWebView.SHARE_VIA";
    static final String EXTRA_REFRESH = "FinestWebView.REFRESH";
    static final String EXTRA_COPY_LINK = "FinestWebView.COPY_LINK";
    static final String EXTRA_COPIED = "FinestWebView.COPIED";

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, FinestWebViewActivity.class);
        }

        public Builder showDivider(boolean show) {
            intent.putExtra(EXTRA_DIVIDER, show);
            return this;
        }

        public Builder stringResShareVia(int stringRes) {
            intent.putExtra(EXTRA_SHARE_VIA, stringRes);
            return this;
        }

        public Builder stringResRefresh(int stringRes) {
            intent.putExtra(EXTRA_REFRESH, stringRes);
            return this;
        }

        public Builder stringResCopyLink(int stringRes) {
            intent.putExtra(EXTRA_COPY_LINK, stringRes);
            return this;
        }

        public Builder stringResCopiedToClipboard(int stringRes) {
            intent.putExtra(EXTRA_COPIED, stringRes);
            return this;
        }

        public void show(String url) {
            activity.startActivity(new Intent(intent).putExtra(EXTRA_URL, url));
        }
    }
}
