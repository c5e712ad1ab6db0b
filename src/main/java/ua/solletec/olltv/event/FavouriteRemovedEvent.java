/*
 * Holds the id of one item, set only in the constructor and printed by toString.
 */
package ua.solletec.olltv.event;

public class FavouriteRemovedEvent {

    public FavouriteRemovedEvent(String itemId){
        mItemId = itemId;
    }

    private String mItemId;

    public String getItemId() {
        return mItemId;
    }


    /**
     * The id is quoted, e.g. FavouriteRemovedEvent{mItemId='42'}; a null id prints as 'null'.
     */
    @Override
    public String toString() {
        return "FavouriteRemovedEvent{" +
                "mItemId='" + mItemId + '\'' +
                '}';
    }
}
