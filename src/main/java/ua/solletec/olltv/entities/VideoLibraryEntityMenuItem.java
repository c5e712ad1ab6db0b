/*
 * A video library menu entry filled by Gson and classified by comparing its id and type with fixed
 * strings; for example, type "category" with id "18" counts as films. For the entry whose id is
 * "ivi", getType and getGenres look inside its categories and report the type and genres of the
 * category with id "all", and that result then feeds the type-based checks. The parental flag and
 * the removal mark can be changed after parsing through setters.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import ua.solletec.olltv.manager.feature.AppFactory;

@SuppressWarnings("unused")
public class VideoLibraryEntityMenuItem implements EntityWithMenuTitle,
        EntityWithId, FavorableControllableEntity, EntityWithTitle, MenuListEntity,
        Serializable {
    private static final String sNew = "new";
    private static final String sList = "list";
    private static final String sBest = "free";
    private static final String sMyPurchases = "purchases";
    private static final String sCategory = "category";
    private static final String sPremium = "premium";
    private static final String sBlankId = "";
    private static final String sFavorites = "favorites";
    private static final String sCollectionsId = "collections";

    private static final String sIviId = "ivi";
    private static final String sAllId = "all";

    private static final String sAmedia = "amedia";

    /**
     * Read from "is_under_parental_control" and exposed through isUnderParentalProtect; false when
     * the key is absent.
     */
    @SerializedName("is_under_parental_control")
    private boolean mIsUnderParentalControl;

    /**
     * Catalogue ids that the category checks below compare with getId; they are public so other
     * code can match the same ids.
     */
    public static final String sFilmsId = "18";
    public static final String sSeriesId = "20";
    public static final String sProgramsId = "21";
    public static final String sChildrenId = "22";
    public static final String sFootballId = "23";

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMenuTitle() {
        return title;
    }

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("categories")
    private ArrayList<VLCategoryEntity> mCategories;


    @SerializedName("genres")
    private ArrayList<GenreEntity> mGenres;

    /**
     * For example, id "ivi" with categories [{id "all", type "category"}] gives "category", so
     * isCategory becomes true. If no category has id "all", or the list is null or empty, the
     * entry's own type is returned.
     */
    public String getType() {
        if (isIvi() && mCategories != null && !mCategories.isEmpty()){
            for (VLCategoryEntity category : mCategories){
                if (sAllId.equals(category.getId())){
                    return category.getType();
                }
            }
        }
        return type;
    }

    public boolean isCollections(){
        return sCollectionsId.equals(getId()) && sList.equals(getType());
    }

    public boolean isAll(){
        return sAllId.equals(getId());
    }

    /**
     * Compares with the free id supplied at runtime by the solution manager, which is fetched on
     * every call; getFreeID must not return null, or the equals call throws.
     */
    public boolean isBest(){
        return (AppFactory.getSolutionManager().getFreeID().equals(getId())) && sList.equals(getType());
    }

    public boolean isNew(){
        return sNew.equals(getId()) && sList.equals(getType());
    }

    /**
     * Both the type and the id must match, so an entry with id "18" but type "list" is not films.
     */
    public boolean isFilms(){
        return sCategory.equals(getType()) && sFilmsId.equals(getId());
    }

    public boolean isSeries(){

        return sCategory.equals(getType()) && sSeriesId.equals(getId());
    }

    public boolean isPrograms(){
        return sCategory.equals(getType()) && sProgramsId.equals(getId());
    }

    public boolean isChildren(){
        return sCategory.equals(getType()) && sChildrenId.equals(getId());
    }

    @Override
    public boolean isFootball() {
        return sCategory.equals(getType()) && sFootballId.equals(getId());
    }

    public boolean isCategory(){
        return sCategory.equals(getType());
    }

    @Override
    public ArrayList<GenreEntity> getGenres() {
        // Mirrors getType: an ivi entry returns the genres of its "all" category, which may
        // themselves be null, and any other entry returns its own genres.
        if (isIvi() && mCategories != null && !mCategories.isEmpty()){
            for (VLCategoryEntity category : mCategories){
                if (sAllId.equals(category.getId())){
                    return category.getGenres();
                }
            }
        }
        return mGenres;
    }

    public ArrayList<VLCategoryEntity> getCategories() {
        return mCategories;
    }

    @Override
    public String getTitle() {
        return title;
    }

    private boolean toRemove;

    public boolean isToRemove() {
        return toRemove;
    }

    public void setToRemove(boolean toRemove) {
        this.toRemove = toRemove;
    }

    public boolean isPremium(){
        return sPremium.equals(getId());
    }

    public boolean isPurchases(){
        return sMyPurchases.equals(getId());
    }

    public boolean isIvi() {
        return sIviId.equals(getId());
    }

    public boolean isAmedia() {
        return sAmedia.equals(getId());
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Decided by type, not id, so any entry whose type is "favorites" counts.
     */
    @Override
    public boolean isFavourite() {
        return sFavorites.equals(getType());
    }

    @Override
    public boolean isUnderParentalProtect() {
        return mIsUnderParentalControl;
    }

    @Override
    public void setIsUnderParentalProtect(boolean flag) {
        mIsUnderParentalControl = flag;
    }

    /**
     * Always false for menu entries.
     */
    @Override
    public boolean isMarked() {
        return false;
    }
}
