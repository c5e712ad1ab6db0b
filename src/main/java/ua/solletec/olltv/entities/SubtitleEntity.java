/*
 * SubtitleEntity holds subtitle URLs for three languages read from JSON. It offers display labels
 * through toStringsList and language codes through getAvailableSubtitlesCodes. URLs can be looked
 * up either by code or by position in the code list. The parcel stores the three URLs in a fixed
 * order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.utils.StringUtils;

public class SubtitleEntity implements Serializable, Parcelable{

    @SerializedName("rus")
    String rusUrl;

    @SerializedName("eng")
    String engUrl;

    @SerializedName("ukr")
    String ukrUrl;

    public SubtitleEntity() {
    }

    public String getEngUrl() {
        return engUrl;
    }

    public String getRusUrl() {
        return rusUrl;
    }

    public String getUkrUrl() {
        return ukrUrl;
    }

    /**
     * A language is listed whenever its URL is not null, even if it is empty, and the order is
     * ENG, RUS, UKR. getAvailableSubtitlesCodes skips empty URLs and orders rus, eng, ukr, so
     * indices in the two lists do not line up. For example, with eng "" and rus set, this gives
     * [ENG, RUS] while the codes list is [rus].
     */
    public List<String> toStringsList() {
        List<String> subsList = new ArrayList<>();
        if(engUrl!=null)
            subsList.add(getEngSubsName());
        if(rusUrl!= null)
            subsList.add(getRusSubsName());
        if(ukrUrl!= null)
            subsList.add(getUkrSubsName());
        return subsList;
    }

    public String getEngSubsName() {
        return "ENG";
    }

    public String getRusSubsName() {
        return "RUS";
    }

    public String getUkrSubsName() {
        return "UKR";
    }

    public boolean hasEng(){
        return !StringUtils.nullOrEmpty(engUrl);
    }

    public boolean hasRus() {
        return !StringUtils.nullOrEmpty(rusUrl);
    }

    public boolean hasUkr() {
        return !StringUtils.nullOrEmpty(ukrUrl);
    }



    /**
     * Only non-empty URLs are listed, in the order rus, eng, ukr. forPosition relies on these
     * positions.
     */
    public List<String> getAvailableSubtitlesCodes(){
        List<String> subsList = new ArrayList<>();
        if(hasRus()) subsList.add("rus");
        if(hasEng()) subsList.add("eng");
        if(hasUkr()) subsList.add("ukr");
        return subsList;
    }

    public String getUrl(String subLang){
        // Switching on a null subLang throws NullPointerException. Any unknown code falls back to
        // the Russian URL, so "deu" returns rusUrl.
        switch (subLang){
            case "rus":
                return rusUrl;
            case "ukr":
                return ukrUrl;
            case "eng":
                return engUrl;
            default:
                return rusUrl;
        }
    }

    public String forPosition(int pos){
        // pos indexes the codes list, and an index outside it throws IndexOutOfBoundsException.
        // For example, with only eng and ukr present the codes are [eng, ukr], so pos 1 returns
        // ukrUrl.
        String code = getAvailableSubtitlesCodes().get(pos);
        switch (code){
            case "rus":
                return rusUrl;
            case "ukr":
                return ukrUrl;
            case "eng":
                return engUrl;
            default:
                return rusUrl;
        }
    }

    @Override
    public String toString() {
        return "SubtitleEntity{" +
                "engUrl='" + engUrl + '\'' +
                ", rusUrl='" + rusUrl + '\'' +
                ", ukrUrl='" + ukrUrl + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is rus, eng, ukr, and the Parcel constructor reads in the same order.
        dest.writeString(this.rusUrl);
        dest.writeString(this.engUrl);
        dest.writeString(this.ukrUrl);
    }

    protected SubtitleEntity(Parcel in) {
        this.rusUrl = in.readString();
        this.engUrl = in.readString();
        this.ukrUrl = in.readString();
    }

    public static final Parcelable.Creator<SubtitleEntity> CREATOR = new Parcelable.Creator<SubtitleEntity>() {
        @Override
        public SubtitleEntity createFromParcel(Parcel source) {
            return new SubtitleEntity(source);
        }

        @Override
        public SubtitleEntity[] newArray(int size) {
            return new SubtitleEntity[size];
        }
    };
}
