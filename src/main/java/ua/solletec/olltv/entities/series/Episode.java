/*
 * Episode model filled by Gson from JSON keys and passed between Android components as a
 * Parcelable, extending TvProgram. Its id comes from the series_id key and replaces the inherited
 * id through the setId/getId overrides. Series and season titles are not parsed: mergeDetails
 * fills the series title, and EpisodesList sets the season title. writeToParcel writes the
 * TvProgram part first, then the own fields, and the Parcel constructor reads them back in that
 * exact order.
 */
package ua.solletec.olltv.entities.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.utils.StringUtils;

public class Episode extends TvProgram implements Parcelable {
    @SerializedName("series_id")
    String mId;
    @SerializedName("series_title")
    String mItemTitle;
    @SerializedName("series_poster")
    String mSeriesPoster;
    @SerializedName("view_percentage")
    String mViewPercentage;
    @SerializedName("duration")
    String mDuration;

    /**
     * Not mapped by Gson; filled after parsing through the setters or mergeDetails, and kept
     * across parceling.
     */
    private String mSeriesTitle;
    private String mSeasonTitle;

    public void setSeriesTitle(String seriesTitle) {
        mSeriesTitle = seriesTitle;
    }

    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    public void setSeasonTitle(String seasonTitle) {
        mSeasonTitle = seasonTitle;
    }

    public String getSeasonTitle() {
        return mSeasonTitle;
    }

    public String getSeriesPoster() {
        return mSeriesPoster;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    /**
     * Watched means a view percentage of at least 90: "90" or "95.5" gives true, "89.9" or null
     * gives false. A non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    public boolean isWatched() {
        return mViewPercentage != null
                && Double.parseDouble(mViewPercentage) >= 90;
    }

    public String getItemTitle() {
        return mItemTitle;
    }

    /**
     * Duration is held as text; null or empty gives 0, "1500" gives 1500, and a value with a
     * decimal point or letters makes Integer.parseInt throw.
     */
    public int getDuration() {
        return StringUtils.nullOrEmpty(mDuration) ? 0 : Integer.parseInt(mDuration);
    }

    public Episode() {
    }

    @Override
    public void mergeDetails(MediaEntityDetails details) {
        // The details' title becomes this episode's series title before the inherited merge runs.
        setSeriesTitle(details.getTitle());
        super.mergeDetails(details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mItemTitle);
        dest.writeString(this.mSeriesPoster);
        dest.writeString(this.mViewPercentage);
        dest.writeString(this.mDuration);
        dest.writeString(this.mSeasonTitle);
        dest.writeString(this.mSeriesTitle);
    }

    /**
     * Reads fields in the order writeToParcel wrote them, after the superclass part; reordering
     * either side would shift every value.
     */
    protected Episode(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mItemTitle = in.readString();
        this.mSeriesPoster = in.readString();
        this.mViewPercentage = in.readString();
        this.mDuration = in.readString();
        this.mSeasonTitle = in.readString();
        this.mSeriesTitle = in.readString();
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
