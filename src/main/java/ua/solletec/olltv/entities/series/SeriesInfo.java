/*
 * Holds one series: id, title, image path and the parsed EpisodesList, plus the selected season
 * and episode positions, a subscription and a containsAds value. Episode reads go through the
 * EpisodesList, using the seasons when present and the flat episode list otherwise, as
 * getSelectedEpisode shows. The selection positions start at 0 and are only stored; nothing here
 * checks them against list sizes. writeToParcel writes all eight fields in a fixed order that the
 * Parcel constructor mirrors.
 */
package ua.solletec.olltv.entities.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.SubscriptionEntity;

public class SeriesInfo implements Parcelable {
    String mId;

    /**
     * Comes from the seriesInfo JSON key; may be null, which episodesListIsSet reports.
     */
    @SerializedName("seriesInfo")
    EpisodesList mEpisodesList;

    @SerializedName("title")
    String mSeriesTitle;

    private String mImagePath;
    private int mSelectedSeasonPosition = 0;
    private int mSelectedEpisodePosition = 0;
    /**
     * Held only on this object; setSubscriptionToEpisodes is the call that pushes a subscription
     * down to the episodes.
     */
    private SubscriptionEntity mSubscription;

    protected int containsAds;
    public SeriesInfo(String id, String title, EpisodesList episodesList) {
        mId = id;
        mSeriesTitle = title;
        mEpisodesList = episodesList;
    }

    public SubscriptionEntity getSubscription() {
        return mSubscription;
    }
    public void setSubscription(SubscriptionEntity subscription) {
        mSubscription = subscription;
    }

    public int getContainsAds() {
        return containsAds;
    }
    public void setContainsAds(int containsAds) {
        this.containsAds = containsAds;
    }

    public void setSubscriptionToEpisodes(SubscriptionEntity subscription) {
        if (mEpisodesList != null) {
            mEpisodesList.setSubscription(subscription);
        }
    }

    /**
     * Copies id, title and episodes list from the movie; selection positions, image path,
     * subscription and containsAds keep their defaults.
     */
    public static SeriesInfo from(Movie movie) {
        return new SeriesInfo(movie.getId(), movie.getTitle(), movie.getEpisodesList());
    }

    public String getId() {
        return mId;
    }

    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean episodesListIsSet() {
        return mEpisodesList != null;
    }

    /**
     * A null EpisodesList gives a new empty list, but a set EpisodesList returns its own flat
     * list, which can be null.
     */
    public List<Episode> getEpisodesList() {
        if (mEpisodesList == null) {
            return new ArrayList<>();
        }
        return mEpisodesList.getList();
    }

    public boolean hasSeasons() {
        return mEpisodesList != null && mEpisodesList.hasSeasons();
    }

    /**
     * Needs the EpisodesList to be set, as it reads the seasons field directly.
     */
    public List<Season> getSeasons() {
        return mEpisodesList.mSeasons;
    }

    /**
     * Also stamps the season title on the returned episodes; a season with no episode list gives a
     * new empty list.
     */
    public List<Episode> getEpisodesOfSeason(int seasonPosition) {
        List<Episode> episodes = mEpisodesList.getEpisodesOfSeason(seasonPosition);
        return episodes == null ? new ArrayList<Episode>() : episodes;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setSelectedSeasonPosition(int seasonPosition) {
        mSelectedSeasonPosition = seasonPosition;
    }

    public int getSelectedSeasonPosition() {
        return mSelectedSeasonPosition;
    }

    public List<Episode> getEpisodesOfSelectedSeason() {
        return getEpisodesOfSeason(mSelectedSeasonPosition);
    }

    public void setSelectedEpisodePosition(int episodePosition) {
        mSelectedEpisodePosition = episodePosition;
    }

    public int getSelectedEpisodePosition() {
        return mSelectedEpisodePosition;
    }

    /**
     * With seasons, season position 1 and episode position 2 give the third episode of the second
     * season; without seasons, position 2 gives the third flat episode. An out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public Episode getSelectedEpisode() {
        if (hasSeasons()) {
            return getEpisodesOfSelectedSeason().get(mSelectedEpisodePosition);
        }
        return getEpisodesList().get(mSelectedEpisodePosition);
    }

    public void setAmedia(boolean isAmedia) {
        mEpisodesList.setAmedia(isAmedia);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeParcelable(this.mEpisodesList, flags);
        dest.writeString(this.mSeriesTitle);
        dest.writeString(this.mImagePath);
        dest.writeInt(this.mSelectedSeasonPosition);
        dest.writeInt(this.mSelectedEpisodePosition);
        dest.writeParcelable(this.mSubscription, flags);
        dest.writeInt(this.containsAds);
    }

    /**
     * Reads back in writeToParcel's order; adding a field means adding it at the same place on
     * both sides.
     */
    protected SeriesInfo(Parcel in) {
        this.mId = in.readString();
        this.mEpisodesList = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        this.mSeriesTitle = in.readString();
        this.mImagePath = in.readString();
        this.mSelectedSeasonPosition = in.readInt();
        this.mSelectedEpisodePosition = in.readInt();
        this.mSubscription = in.readParcelable(SubscriptionEntity.class.getClassLoader());
        this.containsAds = in.readInt();
    }

    public static final Parcelable.Creator<SeriesInfo> CREATOR = new Parcelable.Creator<SeriesInfo>() {
        @Override
        public SeriesInfo createFromParcel(Parcel source) {
            return new SeriesInfo(source);
        }

        @Override
        public SeriesInfo[] newArray(int size) {
            return new SeriesInfo[size];
        }
    };
}
