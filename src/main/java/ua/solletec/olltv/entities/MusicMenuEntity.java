/*
 * MusicMenuEntity is a music menu entry read from JSON, with an id, a submenu flag, genres, a
 * title and an image. Its section is decided by comparing the id with four fixed strings. The menu
 * interfaces it implements get constant answers for type, football, marked and parental
 * protection.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicMenuEntity implements EntityWithMenuTitle, EntityWithId, MenuListEntity, Serializable {

    /**
     * Each predicate calls equals on the constant, so a null id gives false instead of throwing.
     */
    private static final String sFavorites = "favorites";
    private static final String sCollectionsId = "collections";
    /**
     * isGenres compares the id against this value.
     */
    private static final String sGenresId = "clips";
    private static final String sRecomendedId = "main";

    @SerializedName("id")
    private String id;

    /**
     * This is an Integer, so it is null when the JSON omits has_submenu.
     */
    @SerializedName("has_submenu")
    private Integer hasSubmenu;

    @SerializedName("genres")
    private ArrayList<GenreEntity> mGenres;

    @SerializedName("title")
    private String title;

    @SerializedName("image200")
    private String image;

    public MusicMenuEntity() {
    }

    public boolean isFavourite() {
        return sFavorites.equals(getId());
    }

    public boolean isCollections() {
        return sCollectionsId.equals(getId());
    }

    public boolean isGenres() {
        return sGenresId.equals(getId());
    }

    public boolean isRecommended() {
        return sRecomendedId.equals(getId());
    }

    public String getId() {
        return id;
    }

    public Integer getHasSubmenu() {
        return hasSubmenu;
    }

    public ArrayList<GenreEntity> getGenres() {
        return mGenres;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public String getMenuTitle() {
        return title;
    }

    /**
     * This always returns null, so no type is reported.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean isFootball() {
        return false;
    }

    @Override
    public boolean isMarked() {
        return false;
    }

    @Override
    public boolean isUnderParentalProtect() {
        return false;
    }

    /**
     * This is intentionally empty, so isUnderParentalProtect stays false whatever is passed in.
     */
    @Override
    public void setIsUnderParentalProtect(boolean isUnderParentalProtect) {

    }
}
