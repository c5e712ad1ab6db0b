/*
 * Holds eight strings that Gson reads from a JSON response under keys such as status, session,
 * key, k1, k2 and iviuid. The class offers getters only. As a Parcelable, writeToParcel and the
 * Parcel constructor share one field order: status, session, appVersion, subsite, key, k1, k2,
 * iviUid. That order differs from the declaration order, and CREATOR rebuilds instances from it.
 */
package ua.solletec.olltv.entities.ivi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IviAuthStatus implements Parcelable {


    @SerializedName("status")
    private String status;
    @SerializedName("subsite")
    private String subsite;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("k2")
    private String k2;
    @SerializedName("iviuid")
    private String iviUid;
    @SerializedName("key")
    private String key;
    @SerializedName("session")
    private String session;
    @SerializedName("k1")
    private String k1;


    public String getStatus() {
        return status;
    }

    public String getSession() {
        return session;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSubsite() {
        return subsite;
    }

    public String getKey() {
        return key;
    }

    public String getK1() {
        return k1;
    }

    public String getK2() {
        return k2;
    }


    public String getIviUid() {
        return iviUid;
    }

    /**
     * Public no-argument constructor, which Gson can use to create instances before filling the
     * fields.
     */
    public IviAuthStatus() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the reads in the Parcel constructor; swapping two
        // writes would silently swap those values when read.
        dest.writeString(this.status);
        dest.writeString(this.session);
        dest.writeString(this.appVersion);
        dest.writeString(this.subsite);
        dest.writeString(this.key);
        dest.writeString(this.k1);
        dest.writeString(this.k2);
        dest.writeString(this.iviUid);
    }

    /**
     * Each read mirrors writeToParcel field for field, and a string written as null comes back as
     * null.
     */
    protected IviAuthStatus(Parcel in) {
        this.status = in.readString();
        this.session = in.readString();
        this.appVersion = in.readString();
        this.subsite = in.readString();
        this.key = in.readString();
        this.k1 = in.readString();
        this.k2 = in.readString();
        this.iviUid = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this type.
     */
    public static final Parcelable.Creator<IviAuthStatus> CREATOR = new Parcelable.Creator<IviAuthStatus>() {
        @Override
        public IviAuthStatus createFromParcel(Parcel source) {
            return new IviAuthStatus(source);
        }

        @Override
        public IviAuthStatus[] newArray(int size) {
            return new IviAuthStatus[size];
        }
    };
}
