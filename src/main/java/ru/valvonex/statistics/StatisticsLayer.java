/*
 * Receives statistics messages by their what code and turns each into outgoing HTTP requests
 * through IviHttpRequester. Ad audits arrive as a Pair whose second item holds the URLs. TNS,
 * Mediascope and GPM pixels arrive as a Bundle holding a base link plus a position or a prepared
 * request. Every GET goes through loadUrls, which skips blanks and logs failures, so one bad pixel
 * does not stop the rest. The static volatile fields are shared state that other threads write and
 * read without a lock.
 */
package ru.valvonex.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.adv.AdvPxAudits;
import ru.valvonex.tools.EventBus;

/**
 * Model layer that sends statistics pixels off the player's threads: ad audit pixels (6129, 6130
 * with a callback once sent) and the TNS heartbeat, GPM and Mediascope pixels (10801-10803). It
 * also holds who and what is being watched, for the statistics requests.
 */
public class StatisticsLayer implements EventBus.ModelLayerInterface {

    private static final int MSG_SEND_PX_AUDIT = 6129;
    private static final int MSG_SEND_PX_AUDIT_WITH_LISTENER = 6130;
    private static final int MSG_TNS_START_VIDEO = 10800;
    private static final int MSG_TNS_HEART_BEAT = 10801;
    private static final int MSG_GPM_PIXEL = 10802;
    private static final int MSG_MEDIASCOPE_PIXEL = 10803;

    /**
     * Volatile so a value written on one thread is seen by other threads without locking; each
     * field is read and written on its own, and no lock ties them together.
     */
    public static volatile long sCurrentUserId;
    public static volatile String sCurrentUserSession;
    public static volatile boolean isSdkChannelMode;
    public static volatile int sCollectionId;
    public static volatile int sCollectionCategoryId;

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An unknown code returns false, so the EventBus offers the message to the next layer;
        // true ends the dispatch there.
        switch (msg.what) {
            case MSG_SEND_PX_AUDIT: {
                final Pair<?, ?> pair = (Pair<?, ?>) msg.obj;
                loadUrls((String[]) pair.second);
                return true;
            }
            case MSG_SEND_PX_AUDIT_WITH_LISTENER: {
                // OnSent runs only after every audit URL was attempted, on this handler's thread,
                // whether or not a load threw an Exception.
                final AdvPxAudits audits = (AdvPxAudits) ((Pair<?, ?>) msg.obj).second;
                loadUrls(audits.PxAudits);
                if (audits.OnSent != null) audits.OnSent.run();
                return true;
            }
            case MSG_TNS_START_VIDEO:
                return true;
            case MSG_TNS_HEART_BEAT:
                // The position goes back under the key it was read from, e.g. a Bundle holding
                // link and fts=42 loads link with fts=42 added as a parameter.
                sendPixel(msg.getData(), "fts", msg.getData().getInt("fts"));
                return true;
            case MSG_MEDIASCOPE_PIXEL:
                sendPixel(msg.getData(), "fromstart", msg.getData().getInt("fromstart"));
                return true;
            case MSG_GPM_PIXEL:
                sendGpmPixel(msg.getData());
                return true;
            default:
                return false;
        }
    }

    private static void loadUrls(String[] urls) {
        if (urls == null) return;
        for (String url : urls) {
            // Null or empty entries are skipped, and a load that throws is logged while the loop
            // goes on to the next URL.
            if (TextUtils.isEmpty(url)) continue;
            try {
                IviHttpRequester.loadUrl(url);
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    private static void sendPixel(Bundle data, String positionKey, int position) {
        final String link = data.getString("link");
        // A missing link means no pixel is sent at all.
        if (TextUtils.isEmpty(link)) return;
        loadUrls(new String[]{new RequestBuilder(link).putParam(positionKey, position).build()});
    }

    private static void sendGpmPixel(Bundle data) {
        final String link = data.getString("link");
        final String request = data.getString("request_string");
        // Without a request string there is nothing to send, even when a link is set.
        if (TextUtils.isEmpty(request)) return;
        // With request_method POST the request string is the JSON body sent to link; with any
        // other or no method it is itself the URL to load.
        if ("POST".equals(data.getString("request_method"))) {
            IviHttpRequester.requestPost(link, request, IviHttpRequester.APPLICATION_JSON);
        } else {
            loadUrls(new String[]{request});
        }
    }
}
