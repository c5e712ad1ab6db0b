package ua.solletec.olltv.entities.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds the account profile that Gson reads from "email", "phone" and "subs". Subscriptions arrive
 * as a JSON object whose keys map to SubscriptionEntity values.
 */
public class ProfileEntity implements Serializable {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("subs")
    private Map<String, SubscriptionEntity> mSubsEntitiesMap;

    public Map<String, SubscriptionEntity> getSubscriptionEntities() {
        return mSubsEntitiesMap;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * The text leaves out the phone number and shows only the email and the subscription map.
     */
    @Override
    public String toString() {
        return "ProfileEntity{" +
                "mEmail='" + mEmail + '\'' +
                ", mSubsEntity=" + mSubsEntitiesMap +
                '}';
    }
}
