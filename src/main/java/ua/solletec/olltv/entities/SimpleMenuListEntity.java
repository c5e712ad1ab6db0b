/*
 * SimpleMenuListEntity is a menu entry built in code from a title and an id, with no Gson
 * annotations. Callers set its marked, favourite and parental-protection flags and its genre list
 * through setters. Type, collections and football get fixed answers.
 */
package ua.solletec.olltv.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Simple entity that implements MenuListEntity interface.
 */
public class SimpleMenuListEntity implements MenuListEntity, Serializable {

    /**
     * These fields are package-private, so classes in the same package can set them directly.
     */
    String mTitle;
    String mId;
    private ArrayList<GenreEntity> mGenres;

    public SimpleMenuListEntity(String title, String id) {
        mTitle = title;
        mId = id;
    }

    /**
     * Title, id and genres stay null, and every flag stays false, until the setters run.
     */
    public SimpleMenuListEntity() {
    }

    private boolean mMarked;

    public void setId(String id) {
        this.mId = id;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setGenres(ArrayList<GenreEntity> genres) {
        this.mGenres = genres;
    }

    public ArrayList<GenreEntity> getGenres() {
        return mGenres;
    }

    @Override
    public boolean isMarked() {
        return mMarked;
    }

    public void setMarked(boolean marked) {
        mMarked = marked;
    }

    boolean mIsFav;

    @Override
    public boolean isFavourite() {
        return mIsFav;
    }

    public void setIsFav(boolean isFav) {
        this.mIsFav = isFav;
    }

    /**
     * This returns null when no title has been set.
     */
    @Override
    public String toString() {
        return mTitle;
    }

    private boolean mUnderParentalProtect;

    @Override
    public boolean isUnderParentalProtect() {
        return mUnderParentalProtect;
    }

    /**
     * The parameter has the same name as the field, which is why the assignment needs this.
     */
    @Override
    public void setIsUnderParentalProtect(boolean mUnderParentalProtect) {
        this.mUnderParentalProtect = mUnderParentalProtect;
    }

    /**
     * These three overrides return constants: no type, not collections, not football.
     */
    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean isCollections() {
        return false;
    }

    @Override
    public boolean isFootball() {
        return false;
    }
}
