/*
 * PromoEntity is a promo response read from JSON, holding a status, a message and a list of
 * purchase records. isOk reports success by checking the status.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromoEntity implements Serializable{

    @SerializedName("status")
    String mStatus;

    /**
     * This is null when the JSON has no purchases key.
     */
    @SerializedName("purchases")
    List<NameEntity> mPurchases;

    @SerializedName("message")
    String mMessage;

    public PromoEntity() {
    }

    public String getStatus() {
        return mStatus;
    }

    public List<NameEntity> getPurchases() {
        return mPurchases;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The match is exact and case-sensitive, so "OK" or a null status gives false.
     */
    public boolean isOk(){
        return "ok".equals(mStatus);
    }

}
