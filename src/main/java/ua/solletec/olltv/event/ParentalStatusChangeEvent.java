/*
 * Pairs an id with a parental-protection flag; the class is final and both fields are final,
 * assigned only in the constructor.
 */
package ua.solletec.olltv.event;

public final class ParentalStatusChangeEvent {


    public ParentalStatusChangeEvent(String id, boolean isUnderParentalProtect) {
        mId=id;
        mIsUnderParentalProtect=isUnderParentalProtect;
    }

    private final String mId;
    private final boolean mIsUnderParentalProtect;

    public String getId() {
        return mId;
    }

    public boolean isUnderParentalProtect() {
        return mIsUnderParentalProtect;
    }

}
