/*
 * Process-wide singleton holding the casting id and a cast content code, starting as "" and 0. As
 * a Parcelable it is written into a Bundle under TAG by save and read back by restore, which
 * replaces the static instance. Callers must use getInstance() after restore; a reference taken
 * earlier still points to the replaced object.
 */
package ua.solletec.olltv.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ua.solletec.olltv.utils.Savable;

public class CastState implements Parcelable, Savable {
    private static final String TAG = "oll." + CastState.class.getSimpleName();

    /**
     * Created lazily by getInstance() and swapped out by restore().
     */
    private static CastState mCastState;

    private String castingId;
    private int castContent;

    public static final Creator<CastState> CREATOR = new Creator<CastState>() {
        @Override
        public CastState createFromParcel(Parcel in) {
            return new CastState(in);
        }

        @Override
        public CastState[] newArray(int size) {
            return new CastState[size];
        }
    };

    private CastState() {
        castingId = "";
        castContent  = 0;
    }

    /**
     * Reads the string and then the int, the same order writeToParcel writes them; changing one
     * order without the other mixes up the fields.
     */
    protected CastState(Parcel in) {
        castingId = in.readString();
        castContent = in.readInt();
    }

    public String getCastingId() {
        return castingId;
    }

    public void setCastingId(String castingId) {
        this.castingId = castingId;
    }

    public int getCastContent() {
        return castContent;
    }

    public void setCastContent(int castContent) {
        this.castContent = castContent;
    }

    /**
     * make this singleton
     */
    public final static synchronized CastState getInstance() {
        if (mCastState == null) {
            mCastState = new CastState();
        }
        return mCastState;
    }

    @Override public void save(Bundle outState) {
        Log.d(TAG, "save() called with: outState = [" + outState + "]");
        Log.d(TAG, "save() called with: this = [" + this + "]");
        if (outState != null) {
            // Replaces only its own entry under TAG; other entries in outState are kept.
            outState.putParcelable(TAG, this);
        }
    }

    @Override public void restore(Bundle savedInstanceState) {
        // A null bundle or a missing key keeps the current instance unchanged.
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG)) {
            Log.d(TAG, "restore: mCastState " + mCastState);
            CastState castState = savedInstanceState.getParcelable(TAG);
            // Although called on an instance, this replaces the static singleton with the
            // unparceled copy.
            mCastState = castState;
            Log.d(TAG, "restorED: mCastState " + mCastState);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(castingId);
        parcel.writeInt(castContent);
    }

    @Override
    public String toString() {
        return "CastState{" +
                "castingId='" + castingId + '\'' +
                ", castContent=" + castContent +
                '}';
    }
}
