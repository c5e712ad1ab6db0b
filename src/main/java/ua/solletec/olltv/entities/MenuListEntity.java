/*
 * Declares what a menu list item must provide: an id, a title, a type and genres, plus favourite,
 * marked, collection, football and parental-protection flags and a setter for the parental flag.
 */
package ua.solletec.olltv.entities;

import java.util.ArrayList;

public interface MenuListEntity {
    public String getId();
    public boolean isFootball();
    public String getTitle();
    public ArrayList<GenreEntity> getGenres();
    public boolean isFavourite();
    public boolean isUnderParentalProtect();
    public void setIsUnderParentalProtect(boolean isUnderParentalProtect);
    public boolean isMarked();
    public boolean isCollections();
    public String getType();
}
