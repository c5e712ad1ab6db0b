/*
 * StatisticsEntity holds statistics connection settings read from JSON: a host, a port, an
 * interval and a unique id. As a Parcelable it writes and reads the four fields in the same fixed
 * order.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatisticsEntity implements Serializable, Parcelable{

    @SerializedName("host")
    String mHost;

    /**
     * Port and interval are ints, so they stay 0 when their keys are missing from the JSON.
     */
    @SerializedName("port")
    int mPort;

    @SerializedName("interval")
    int mInterval;

    @SerializedName("uniqid")
    String mUniqid;

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public int getInterval() {
        return mInterval;
    }

    public String getUniqid() {
        return mUniqid;
    }

    @Override
    public String toString() {
        return "StatisticsEntity{" +
                "mHost='" + mHost + '\'' +
                ", mPort=" + mPort +
                ", mInterval=" + mInterval +
                ", mUniqid='" + mUniqid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is host, port, interval, uniqid. The Parcel constructor must read in
        // this same order, or values land in the wrong fields.
        dest.writeString(this.mHost);
        dest.writeInt(this.mPort);
        dest.writeInt(this.mInterval);
        dest.writeString(this.mUniqid);
    }

    /**
     * Gson uses this public no-arg constructor when it deserializes.
     */
    public StatisticsEntity() {
    }

    /**
     * This mirrors writeToParcel: two strings and two ints read back in the order they were
     * written.
     */
    protected StatisticsEntity(Parcel in) {
        this.mHost = in.readString();
        this.mPort = in.readInt();
        this.mInterval = in.readInt();
        this.mUniqid = in.readString();
    }

    public static final Parcelable.Creator<StatisticsEntity> CREATOR = new Parcelable.Creator<StatisticsEntity>() {
        @Override
        public StatisticsEntity createFromParcel(Parcel source) {
            return new StatisticsEntity(source);
        }

        @Override
        public StatisticsEntity[] newArray(int size) {
            return new StatisticsEntity[size];
        }
    };
}
