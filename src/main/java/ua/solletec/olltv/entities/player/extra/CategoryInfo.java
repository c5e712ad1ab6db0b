/*
 * Describes one category of a given NowPlayingMusicType with an id, a title and whether more data
 * can be loaded for it. The static factories fix the kind per method, so callers choose a kind by
 * picking a factory instead of passing the enum. Instances are Serializable so they can travel
 * inside serialized state.
 */
package ua.solletec.olltv.entities.player.extra;

import java.io.Serializable;

import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;

public class CategoryInfo implements Serializable {

    private final String mCategoryId;
    private final String mCategoryTitle;
    private final NowPlayingMusicType mType;
    /**
     * Not final, yet only the constructor assigns it in this class.
     */
    private boolean mHasMoreData;

    public CategoryInfo(String categoryId, String categoryTitle, NowPlayingMusicType type, boolean hasMoreData) {
        mCategoryId = categoryId;
        mCategoryTitle = categoryTitle;
        mType = type;
        mHasMoreData = hasMoreData;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public NowPlayingMusicType getType() {
        return mType;
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * The two-argument form assumes more data exists (true); the three-argument overload below
     * lets the caller state it.
     */
    public static CategoryInfo genresCategory(String categoryId, String categoryTitle) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Genres, true);
    }

    public static CategoryInfo collectionsCategory(String categoryId, String categoryTitle) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Collections, true);
    }

    /**
     * Another categories carry a null id and always report no more data.
     */
    public static CategoryInfo anotherCategory(String categoryTitle) {
        return new CategoryInfo(null, categoryTitle, NowPlayingMusicType.Another, false);
    }

    public static CategoryInfo genresCategory(String categoryId, String categoryTitle, boolean hasMoreData) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Genres, hasMoreData);
    }

    public static CategoryInfo collectionsCategory(String categoryId, String categoryTitle, boolean hasMoreData) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Collections, hasMoreData);
    }

    /**
     * Favourites also get a null id, so getCategoryId returns null for both Favourites and
     * Another.
     */
    public static CategoryInfo favouritesCategory(String categoryTitle, boolean hasMoreData) {
        return new CategoryInfo(null, categoryTitle, NowPlayingMusicType.Favourites, hasMoreData);
    }
}
