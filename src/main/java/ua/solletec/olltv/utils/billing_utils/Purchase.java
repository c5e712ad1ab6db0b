/*
 * Parses the purchase JSON once, in the constructor, keeping the raw text for toString and reading
 * the payload and token into final fields; a malformed string throws JSONException, so no Purchase
 * is created.
 */
package ua.solletec.olltv.utils.billing_utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play billing reports it: the signed JSON and the fields read from it.
 */
public class Purchase {
    private final String mItemType;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mDeveloperPayload = o.optString("developerPayload");
        // Prefers the "token" key and falls back to "purchaseToken"; when neither key is present,
        // optString yields an empty string, not null.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
