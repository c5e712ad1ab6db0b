/*
 * Music is a MediaEntity subtype that adds a genre name, genre ids, marker strings, a small source
 * string and a local removal flag. Gson fills the annotated fields from JSON. Parcelling writes
 * the inherited state first and then these fields, and the Parcel constructor reads them back in
 * exactly that order. mergeDetails takes the title from the details and then hands the same
 * details to the parent merge.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Music extends MediaEntity {

    @SerializedName("genre")
    String mGenre;
    @SerializedName("genres_ids")
    List<String> mGenreIds;
    @SerializedName("music_markers")
    List<String> mMarkers;

    @SerializedName("src_small")
    String mSrcSmall;

    private boolean toRemove;

    public boolean isToRemove() {
        return toRemove;
    }

    public void setToRemove(boolean toRemove) {
        this.toRemove = toRemove;
    }

    public Music() {}

    public Music(String id) {
        super(id);
    }

    /**
     * This throws NullPointerException when mGenreIds was never filled, for example when the JSON
     * had no genres_ids or the object came from one of the two plain constructors.
     */
    public boolean isOfGenreWithId(String id){
        return mGenreIds.contains(id);
    }

    public List<String> getMarkers() {
        return mMarkers;
    }

    public String getSrcSmall() {
        return mSrcSmall;
    }

    @Override
    public String toString() {
        return "Music{" +
                ", mGenre='" + mGenre + '\'' +
                ", mGenreIds=" + mGenreIds +
                "} " + super.toString();
    }

    @Override
    public void mergeDetails(MediaEntityDetails details) {
        setTitle(details.getTitle());
        super.mergeDetails(details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields must come first because the Parcel constructor calls super(in)
        // before reading these fields. A new field has to be added at the same position in both
        // methods.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mGenre);
        dest.writeStringList(this.mGenreIds);
        dest.writeStringList(this.mMarkers);
        dest.writeString(this.mSrcSmall);
        // The boolean is encoded as 1 or 0, and the constructor decodes it with == 1.
        dest.writeByte(this.toRemove ? (byte) 1 : (byte) 0);
    }

    protected Music(Parcel in) {
        super(in);
        this.mGenre = in.readString();
        // A list written as null comes back as null rather than as an empty list.
        this.mGenreIds = in.createStringArrayList();
        this.mMarkers = in.createStringArrayList();
        this.mSrcSmall = in.readString();
        this.toRemove = in.readByte() == 1;
    }

    /**
     * Android calls this to rebuild Music instances from a Parcel.
     */
    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
