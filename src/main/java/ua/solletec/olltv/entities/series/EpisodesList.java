/*
 * Holds a series' episodes, parsed by Gson either as a flat episode list or as seasons that each
 * hold their own episodes. The update methods push subscription, isAmedia, containsAds and ad data
 * down to every episode, going through the seasons when any exist and through the flat list
 * otherwise, so the flat list is ignored whenever seasons are present. A list with neither
 * episodes nor seasons is blank, and every update then returns at once.
 */
package ua.solletec.olltv.entities.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.AdsEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;

public class EpisodesList implements Parcelable {
    @SerializedName("series")
    List<Episode> mEpisodes;

    @SerializedName("seasons")
    List<Season> mSeasons;

    public List<Episode> getList() {
        return mEpisodes;
    }

    /**
     * Blank only when both lists are null or empty; one non-empty list is enough to make it
     * non-blank.
     */
    public boolean isBlank() {
        return (mEpisodes == null || mEpisodes.size() == 0)
                &&
                (mSeasons == null || mSeasons.size() == 0);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the seasons list. Each returned
     * episode gets the season's toString, which is its title, as season title; the season's own
     * list is returned, not a copy, and may be null.
     */
    public List<Episode> getEpisodesOfSeason(int seasonIndex) {
        Season season = mSeasons.get(seasonIndex);
        List<Episode> episodes = season.getEpisodes();
        if (episodes != null) {
            for (Episode episode : episodes) {
                episode.setSeasonTitle(season.toString());
            }
        }
        return episodes;
    }

    public boolean hasSeasons() {
        return mSeasons != null && mSeasons.size() > 0;
    }

    /**
     * After the blank check, having no seasons means the flat list is non-null and non-empty, so
     * the else branch iterates it without a null check; the four update methods below follow the
     * same rule.
     */
    public void setSubscription(SubscriptionEntity subscription) {
        if (isBlank()) {
            return;
        }
        if (hasSeasons()) {
            for (Season season : mSeasons) {
                season.setSubscription(subscription);
            }
        } else {
            for (Episode episode : mEpisodes) {
                episode.setSubscription(subscription);
            }
        }
    }

    public void setAmedia(boolean isAmedia) {
        if (isBlank()) {
            return;
        }
        if (hasSeasons()) {
            for (Season season : mSeasons) {
                season.setAmedia(isAmedia);
            }
        } else {
            for (Episode episode : mEpisodes) {
                episode.setAmedia(isAmedia);
            }
        }
    }
    public void updateAdsStatus(int containsAds) {
        if (isBlank()) {
            return;
        }
        if (hasSeasons()) {
            for (Season season : mSeasons) {
                season.setContainsAds(containsAds);
            }
        } else {
            for (Episode episode : mEpisodes) {
                episode.setContainsAds(containsAds);
            }
        }
    }
    public void updateAdsVmap(AdsEntity ads) {
        if (isBlank()) {
            return;
        }
        if (hasSeasons()) {
            for (Season season : mSeasons) {
                season.setAds(ads);
            }
        } else {
            for (Episode episode : mEpisodes) {
                episode.setAds(ads);
            }
        }
    }
    public void updateAdResponse(String adResponse) {
        if (isBlank()) {
            return;
        }
        if (hasSeasons()) {
            for (Season season : mSeasons) {
                season.setAdResponse(adResponse);
            }
        } else {
            for (Episode episode : mEpisodes) {
                episode.setAdResponse(adResponse);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Episodes go as a typed list and seasons through writeList, which records each element's
     * class; the Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mEpisodes);
        dest.writeList(this.mSeasons);
    }

    public EpisodesList() {
    }

    protected EpisodesList(Parcel in) {
        this.mEpisodes = in.createTypedArrayList(Episode.CREATOR);
        // readList fills an existing list, so a fresh one is created first and loaded using
        // Season's class loader.
        this.mSeasons = new ArrayList<>();
        in.readList(this.mSeasons, Season.class.getClassLoader());
    }

    public static final Parcelable.Creator<EpisodesList> CREATOR = new Parcelable.Creator<EpisodesList>() {
        @Override
        public EpisodesList createFromParcel(Parcel source) {
            return new EpisodesList(source);
        }

        @Override
        public EpisodesList[] newArray(int size) {
            return new EpisodesList[size];
        }
    };
}
