/*
 * Holds one highlight clip of a football match. Gson fills the cover and marker fields from JSON,
 * and the match id is set later through setMatchId. The class extends MediaEntity and travels
 * between Android components as a Parcelable. writeToParcel writes the parent's state first and
 * then three strings, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package ua.solletec.olltv.entities.football;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.utils.ImageUtils;

public class FootballMatchHighlight extends MediaEntity {


    private static final String GOAL = "goal";
    private static final String BEST = "best";

    public static final Parcelable.Creator<FootballMatchHighlight> CREATOR = new Parcelable.Creator<FootballMatchHighlight>() {
        public FootballMatchHighlight createFromParcel(Parcel source) {
            return new FootballMatchHighlight(source);
        }

        public FootballMatchHighlight[] newArray(int size) {
            return new FootballMatchHighlight[size];
        }
    };

    @SerializedName("cover")
    String mImgUrl;
    @SerializedName("marker")
    String marker;
    String mMatchId;

    public String getImgUrl() {

        // The raw cover value is stored as received, and ImageUtils converts it again on every
        // call.
        return ImageUtils.parseURL(mImgUrl);
    }

    public boolean isGoal() {
        // The constant is compared first, so a missing marker gives false instead of throwing;
        // isBest works the same way.
        return GOAL.equals(marker);
    }

    public boolean isBest() {
        return BEST.equals(marker);
    }

    public void setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getMatchId() {
        return mMatchId;
    }

    public void setMatchId(String mMatchId) {
        this.mMatchId = mMatchId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mImgUrl);
        dest.writeString(this.marker);
        dest.writeString(this.mMatchId);
    }

    public FootballMatchHighlight() {
    }

    protected FootballMatchHighlight(Parcel in) {
        // The parent must read first, then these three in the exact order writeToParcel wrote
        // them, because Parcel strings carry no names.
        super(in);
        this.mImgUrl = in.readString();
        this.marker = in.readString();
        this.mMatchId = in.readString();
    }

}
