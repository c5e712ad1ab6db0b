/*
 * Pairs an item id with a favourite flag; the class is final and both fields are final, set in the
 * only constructor.
 */
package ua.solletec.olltv.event;

public final class FavouriteStatusChangeEvent {

    public FavouriteStatusChangeEvent(String id, boolean isFavourite) {
        mId=id;
        mIsFavourite=isFavourite;
    }

    private final String mId;
    private final boolean mIsFavourite;

    public String getId() {
        return mId;
    }

    public boolean isFavourite() {
        return mIsFavourite;
    }

    /**
     * For id "7" and true this yields FavouriteStatusChangeEvent{mId='7', mIsFavourite=true}.
     */
    @Override
    public String toString() {
        return "FavouriteStatusChangeEvent{" +
                "mId='" + mId + '\'' +
                ", mIsFavourite=" + mIsFavourite +
                '}';
    }
}
