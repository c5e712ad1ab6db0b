/*
 * SubscriptionEntity is a purchasable offer read from JSON: id, subsId, name, price, duration and
 * a type that isTVOD and isSVOD test against fixed strings. writeToParcel, the Parcel constructor
 * and copy all carry those six JSON fields. priceWithoutDiscount is not among them, so it comes
 * back as 0 after parcelling or copy.
 */
package ua.solletec.olltv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionEntity implements Serializable, Parcelable{

    @SerializedName("id")
    int mId;

    @SerializedName("subsId")
    String mSubsID;

    @SerializedName("name")
    String mName;

    @SerializedName("price")
    int mPrice;

    @SerializedName("duration")
    long mDuration;

    @SerializedName("type")
    String mType;

    public SubscriptionEntity(){

    }

    /**
     * This sets only subsId and name. Id, price and duration stay 0, and the type stays null, so
     * neither type predicate is true.
     */
    public SubscriptionEntity(String subsId, String name){
        this.mSubsID = subsId;
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id){
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getSubsID() {
        return mSubsID;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getType() {
        return mType;
    }

    /**
     * Both predicates compare exactly. A null type, or any other value, makes both of them false.
     */
    public boolean isTVOD() {
        return ("tvod".equals(mType));
    }

    public boolean isSVOD(){
        return "svod".equals(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private int priceWithoutDiscount;

    public int getPriceWithoutDiscount() {
        return priceWithoutDiscount;
    }

    public void setPriceWithoutDiscount(int priceWithoutDiscount) {
        this.priceWithoutDiscount = priceWithoutDiscount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, subsId, name, price, duration, type, and the Parcel constructor
        // reads in the same order.
        dest.writeInt(this.mId);
        dest.writeString(this.mSubsID);
        dest.writeString(this.mName);
        dest.writeInt(this.mPrice);
        dest.writeLong(this.mDuration);
        dest.writeString(this.mType);
    }

    protected SubscriptionEntity(Parcel in) {
        this.mId = in.readInt();
        this.mSubsID = in.readString();
        this.mName = in.readString();
        this.mPrice = in.readInt();
        this.mDuration = in.readLong();
        this.mType = in.readString();
    }

    public static final Parcelable.Creator<SubscriptionEntity> CREATOR = new Parcelable.Creator<SubscriptionEntity>() {
        @Override
        public SubscriptionEntity createFromParcel(Parcel source) {
            return new SubscriptionEntity(source);
        }

        @Override
        public SubscriptionEntity[] newArray(int size) {
            return new SubscriptionEntity[size];
        }
    };

    /**
     * This copies the six JSON fields one by one into a new instance. The String fields are
     * immutable, so sharing them is harmless, and priceWithoutDiscount stays 0 in the copy.
     */
    public SubscriptionEntity copy() {
        SubscriptionEntity entity = new SubscriptionEntity();
        entity.mDuration = mDuration;
        entity.mId = mId;
        entity.mName = mName;
        entity.mPrice = mPrice;
        entity.mSubsID = mSubsID;
        entity.mType = mType;
        return entity;
    }

    @Override
    public String toString() {
        return "SubscriptionEntity{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mPrice=" + mPrice +
                ", mDuration=" + mDuration +
                ", mType='" + mType + '\'' +
                '}';
    }
}
