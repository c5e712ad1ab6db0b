/*
 * NameEntity is a purchase record read from JSON, holding a name and start and expiration strings.
 * It exposes the name either whole or cut at the first space.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.solletec.olltv.utils.StringUtils;

public class NameEntity implements Serializable {

    @SerializedName("name")
    String mPromoName;

    @SerializedName("expiration_date")
    String mExpirationDate;

    @SerializedName("start_date")
    String mSartDate;


    public String getPromoName() {
        return mPromoName;
    }

    public String getDuration(){
        //TODO: implement duration of purchased item
        return "";
    }

    /**
     * A null or empty name gives "". Otherwise the result is the text before the first space:
     * "Premium HD" gives "Premium", and a name starting with a space gives "".
     */
    public String getPromoNameCropped(){
        if(StringUtils.nullOrEmpty(mPromoName)) return "";
        else {
            if(mPromoName.indexOf(' ')!=-1){
                return mPromoName.substring(0, mPromoName.indexOf(' '));
            } else {
                return mPromoName;
            }
        }
    }

}
