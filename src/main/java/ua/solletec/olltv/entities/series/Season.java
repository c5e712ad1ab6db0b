/*
 * Season of a series: a title plus its episodes, both parsed by Gson. toString returns the title,
 * which EpisodesList uses as each episode's season title. The setter-style methods forward one
 * value to every episode and do nothing when the episode list is null.
 */
package ua.solletec.olltv.entities.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.solletec.olltv.entities.AdsEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;

public class Season implements Parcelable {
    @SerializedName("title")
    String title;

    @SerializedName("series")
    List<Episode> mEpisodes;

    public List<Episode> getEpisodes() {
        return mEpisodes;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * True when every episode is watched, and also when the list is null or empty. With three
     * episodes where one is below 90 percent the result is false. The &= does not stop early, so
     * isWatched runs on every episode.
     */
    public boolean isWatched() {
        boolean result = true;
        if (mEpisodes == null) {
            return result;
        }
        for (Episode episode : mEpisodes) {
            result &= episode.isWatched();
        }
        return result;
    }

    public void setSubscription(SubscriptionEntity subscription) {
        if (mEpisodes == null) {
            return;
        }
        for (Episode episode : mEpisodes) {
            episode.setSubscription(subscription);
        }
    }

    public void setAmedia(boolean isAmedia) {
        if (mEpisodes == null) {
            return;
        }
        for (Episode episode : mEpisodes) {
            episode.setAmedia(isAmedia);
        }
    }
    public void setContainsAds(int containsAds) {
        if (mEpisodes == null) {
            return;
        }
        for (Episode episode : mEpisodes) {
            episode.setContainsAds(containsAds);
        }
    }
    public void setAds(AdsEntity vmap) {
        if (mEpisodes == null) {
            return;
        }
        for (Episode episode : mEpisodes) {
            episode.setAds(vmap);
        }
    }
    public void setAdResponse(String adResponse) {
        if (mEpisodes == null) {
            return;
        }
        for (Episode episode : mEpisodes) {
            episode.setAdResponse(adResponse);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Title first, then episodes as a typed list; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.mEpisodes);
    }

    public Season() {
    }

    protected Season(Parcel in) {
        this.title = in.readString();
        this.mEpisodes = in.createTypedArrayList(Episode.CREATOR);
    }

    public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
