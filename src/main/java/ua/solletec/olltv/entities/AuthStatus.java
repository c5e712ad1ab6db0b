/*
 * Carries the authorization state returned by the server, filled by Gson from the keys in the
 * @SerializedName annotations. It turns raw fields into checks: authorization from the account
 * string, partner status from the provider name, promo from a string flag, and feedback from the
 * device state type. The pusher data stays a Gson JsonObject and is handed out as its JSON text,
 * or null when absent.
 */
package ua.solletec.olltv.entities;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AuthStatus {

    @SerializedName("account")
    String mAccount;

    @SerializedName("userId")
    String mUserId;

    @SerializedName("status")
    String mStatus;

    @SerializedName("provider")
    String mProvider;

    @SerializedName("provider_phone")
    String mProviderPhone;

    @SerializedName("timestamp")
    long mServerTimestamp;

    @SerializedName("promo")
    String mPromo;

    @SerializedName("trial_duration")
    long trialDuration;

    @SerializedName("device_state")
    DeviceState deviceState;

    @SerializedName("pusher_data")
    JsonObject pusherData;

    @SerializedName("balance")
    String balance;

    @SerializedName("provider_account")
    String providerAccount;

    @SerializedName("ctag")
    String CTAG;

    public String getAccount() {
        return mAccount;
    }

    public boolean isAuthorized() {
        Log.i(AuthStatus.class.getCanonicalName(), "Account - " + mAccount);
        // Only an empty string counts as unauthorized. A missing account leaves mAccount null, and
        // "".equals(null) is false, so null returns true.
        return !"".equals(mAccount);
    }

    public boolean isProviderAccount() {
        return providerAccount != null;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getProvider() {
        return mProvider;
    }

    public boolean isPartner() {
        // A null provider is not a partner. The three names listed are excluded in any letter
        // case, so "DS" gives false, and every other non-null name gives true.
        return mProvider != null && !mProvider.equalsIgnoreCase("ds") && !mProvider.equalsIgnoreCase("digitalscreens") && !mProvider.equalsIgnoreCase("vodafone");
    }

    public String getProviderPhone() {
        return mProviderPhone;
    }

    public long getServerTimestamp() {
        return mServerTimestamp;
    }

    public boolean isPromo() {
        // Only the exact string "1" counts, so "true" or " 1" give false.
        return mPromo != null && String.valueOf(mPromo).equals("1");
    }

    public long getTrialDuration() {
        return trialDuration;
    }

    public boolean hasFeedback(){
        return deviceState != null && !TextUtils.isEmpty(deviceState.getType());
    }

    public String getPusherData() {
        return pusherData == null ? null : pusherData.toString();
    }

    public String getBalance() {
        return balance;
    }

    public String getCTAG() {
        return CTAG;
    }
}
