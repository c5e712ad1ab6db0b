/*
 * A genre built on MediaEntity, which supplies mId and mTitle. It can be filled by Gson and also
 * moved through a Parcel. Beyond the JSON genre_id, category and protection string, it carries two
 * UI flags, marked and to-remove. Parcel writing and the Parcel constructor must handle the fields
 * in the same order, after the superclass fields.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ua.solletec.olltv.utils.StringUtils;

public class GenreEntity extends MediaEntity implements EntityWithId,
        EntityWithTitle, Serializable {

    /**
     * Creator the platform uses to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<GenreEntity> CREATOR = new Parcelable.Creator<GenreEntity>() {
        public GenreEntity createFromParcel(Parcel in) {
            return new GenreEntity(in);
        }

        public GenreEntity[] newArray(int size) {
            return new GenreEntity[size];
        }
    };
    @SerializedName("genre_id")
    private String genreId;
    @SerializedName("category")
    private String category;
    /**
     * Kept as a string so that both "1" and "true" from the server can be read as protected.
     */
    @SerializedName("is_under_parental_control")
    private String isGenreUnderProtect;
    private boolean mMarked;
    private boolean isToRemove;

    public boolean isToRemove() {
        return isToRemove;
    }

    public void setToRemove(boolean toRemove) {
        this.isToRemove = toRemove;
    }

    public boolean isMarked() {
        return mMarked;
    }

    public void setMarked(boolean marked) {
        this.mMarked = marked;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public String getGenreId() {

        // Falls back to the inherited mId when genre_id is null or empty, so genres that arrive
        // with only "id" still return an identifier.
        if (StringUtils.nullOrEmpty(genreId)) {
            return mId;
        } else {
            return genreId;
        }
    }

    public String getGenreIdForSure() {
        // When getId() is exactly "", falls back to getGenreId(); otherwise it returns getId() as
        // is, null included.
        return "".equals(getId()) ? getGenreId() : getId();
    }

    @Override
    public boolean isUnderParentalProtect() {
        // Any other value, null included, counts as unprotected.
        return "1".equals(isGenreUnderProtect) || "true".equals(isGenreUnderProtect);
    }

    public void setIsGenreUnderProtect(boolean isUnderProtect) {
        // Writes "true" or "false", which isUnderParentalProtect reads back correctly.
        isGenreUnderProtect = isUnderProtect ? "true" : "false";
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, then these five fields in the exact order the Parcel
        // constructor reads them; changing one side alone misaligns every later field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.genreId);
        dest.writeString(this.category);
        dest.writeString(this.isGenreUnderProtect);
        // Booleans are written as bytes 1 or 0 and read back as non-zero tests.
        dest.writeByte(mMarked ? (byte) 1 : (byte) 0);
        dest.writeByte(isToRemove ? (byte) 1 : (byte) 0);
    }

    public GenreEntity() {
    }

    protected GenreEntity(Parcel in) {
        super(in);
        this.genreId = in.readString();
        this.category = in.readString();
        this.isGenreUnderProtect = in.readString();
        this.mMarked = in.readByte() != 0;
        this.isToRemove = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isFree() {
        // Always true, whatever the genre's data.
        return true;
    }
}
