/*
 * Read-only value pairing a collection name with a user action, with string constants for the
 * known actions and one collection; the constructor stores both values unchecked, nulls included.
 */
package ua.solletec.olltv.event.fabric;

public class CollectionUseEvent {

    public static final String ACTION_ENTER = "Enter";
    public static final String ACTION_BUY = "Buy";
    public static final String ACTION_BUY_SUCCESS = "Buy Success";


    public static final String COLLECTION_TV1000 = "TV1000";

    private String collectionName;
    private String action;

    public CollectionUseEvent(String collectionName, String action) {
        this.collectionName = collectionName;
        this.action = action;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getAction() {
        return action;
    }
}
