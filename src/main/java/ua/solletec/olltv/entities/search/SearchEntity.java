/*
 * Extends MediaEntity with the extra fields of a search hit, filled by Gson from the JSON keys in
 * the annotations, and passed between Android components as a Parcelable. Flags such as is_live,
 * is_dvr and own_channel stay raw ints, while isFree and isFootball turn ints into booleans. The
 * parcel constructor reads fields in the order writeToParcel writes them, after the superclass
 * part.
 */
package ua.solletec.olltv.entities.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.utils.DateUtils;

public class SearchEntity extends MediaEntity {

    @SerializedName("channel_item_id")
    protected String channel_item_id;

    @SerializedName("duration")
    protected String duration;

    @SerializedName("genre")
    protected String genre;

    @SerializedName("is_dvr")
    protected int is_dvr;

    @SerializedName("is_live")
    protected int is_live;

    /**
     * Only the value 1 counts as football; any other number gives false.
     */
    @SerializedName("is_football")
    protected int is_football;

    @SerializedName("release_date")
    protected String release_date;

    @SerializedName("own_channel")
    protected int isOwnChannel;

    @SerializedName("country")
    protected String country;

    @SerializedName("is_subscription_paid")
    protected int isSubscriptionPaid;

    public String getChannelItemId() {
        return channel_item_id;
    }

    public String getVideoReleaseDate() {
        return release_date;
    }

    // Returns the five characters before the last ':' (the HH:mm part)
    public String getReleaseDate() {
        if (release_date == null) {
            return "";
        }
        // Needs at least five characters before the last ':'. For a value ending in 18:30:00 the
        // last colon precedes the seconds, so the result is 18:30. A null value gives an empty
        // string.
        return release_date.substring(release_date.lastIndexOf(":") - 5, release_date.lastIndexOf(":"));
    }

    public Date getReleaseDateDate() {
        // Parses the whole value with the full pattern yyyy-MM-dd HH:mm:ss through DateUtils.
        return DateUtils.parseDate(release_date, "yyyy-MM-dd HH:mm:ss");
    }

    public int isLive() {
        return this.is_live;
    }

    public int isDvr() {
        return this.is_dvr;
    }

    public int isOwn() {
        return this.isOwnChannel;
    }

    public String getCountry() {
        return country;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * Returns the isFree field inherited from MediaEntity, not the combined result of isFree().
     */
    public int getIsFree() {
        return isFree;
    }

    @Override
    public boolean isFree() {
        // Free if the base class says so or if the subscription flag equals 1.
        return super.isFree() || isSubscriptionPaid == 1;
    }

    public int getIsSubscriptionPaid() {
        return isSubscriptionPaid;
    }

    @Override
    public boolean isFootball() {
        return is_football == 1;
    }

    @Override
    public String toString() {
        return "SearchEntity{" +
                "channel_item_id='" + channel_item_id + '\'' +
                ", duration='" + duration + '\'' +
                ", genre='" + genre + '\'' +
                ", is_dvr=" + is_dvr +
                ", is_live=" + is_live +
                ", is_football=" + is_football +
                ", release_date='" + release_date + '\'' +
                ", isOwnChannel=" + isOwnChannel +
                ", country='" + country + '\'' +
                ", isSubscriptionPaid=" + isSubscriptionPaid +
                "} " + super.toString();
    }

    public SearchEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so its fields precede these; any reorder here needs the
        // same reorder in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.channel_item_id);
        dest.writeString(this.duration);
        dest.writeString(this.genre);
        dest.writeInt(this.is_dvr);
        dest.writeInt(this.is_live);
        dest.writeInt(this.is_football);
        dest.writeString(this.release_date);
        dest.writeInt(this.isOwnChannel);
        dest.writeString(this.country);
        dest.writeInt(this.isSubscriptionPaid);
    }

    protected SearchEntity(Parcel in) {
        // A read order that differs from writeToParcel would shift every later field.
        super(in);
        this.channel_item_id = in.readString();
        this.duration = in.readString();
        this.genre = in.readString();
        this.is_dvr = in.readInt();
        this.is_live = in.readInt();
        this.is_football = in.readInt();
        this.release_date = in.readString();
        this.isOwnChannel = in.readInt();
        this.country = in.readString();
        this.isSubscriptionPaid = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a parcel and to make typed arrays.
     */
    public static final Parcelable.Creator<SearchEntity> CREATOR = new Parcelable.Creator<SearchEntity>() {
        @Override
        public SearchEntity createFromParcel(Parcel source) {
            return new SearchEntity(source);
        }

        @Override
        public SearchEntity[] newArray(int size) {
            return new SearchEntity[size];
        }
    };
}
