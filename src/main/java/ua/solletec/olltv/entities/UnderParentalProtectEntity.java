/*
 * A catalogue item shape that Gson fills from JSON, nesting child items of the same type under
 * "items", so one instance can head a tree as deep as the JSON. It implements Serializable, and
 * its list field is an ArrayList, so the whole tree can be written with Java serialization. Each
 * field has a plain getter and setter with no checks or conversion. Flags arrive in mixed forms:
 * is_live and is_dvr are integers, while the subscription, free and favourite flags are booleans.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class UnderParentalProtectEntity implements Serializable {

    /**
     * Child entries of the same type; null when the key is absent and empty when the JSON array is
     * empty.
     */
    @SerializedName("items")
    private ArrayList<UnderParentalProtectEntity> mItems;

    /**
     * Integer flags rather than booleans, so callers decide which values count as set; each is 0
     * when its key is absent.
     */
    @SerializedName("is_live")
    private int mIsLive;

    @SerializedName("is_dvr")
    private int mIsDvr;

    @SerializedName("order")
    private int mOrder;

    @SerializedName("descr")
    private String mDescr;

    @SerializedName("release_date")
    private String mReleaseDate;

    @SerializedName("duration")
    private String mDuration;

    @SerializedName("id")
    private String mId;

    @SerializedName("src")
    private String mSrc;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("hd_quality")
    private String mHdQuality;

    /**
     * Boxed Float, so a missing or JSON null rating stays null instead of becoming 0. Unboxing it
     * without a null check throws NullPointerException.
     */
    @SerializedName("rating")
    private Float mRating;

    /**
     * Primitive, so a missing user rating reads as 0 and can't be told apart from an explicit 0.
     */
    @SerializedName("rating_user")
    private int mRatingUser;

    @SerializedName("genre")
    private String mGenre;

    /**
     * Marked transient, and Gson skips transient fields by default, so this is never filled from
     * JSON. Java serialization doesn't write it either, so it stays null unless the setter is
     * called.
     */
    @SerializedName("genre_ids")
    private transient Array mGenresIds;

    /**
     * Transient like the genre ids, so it is left out of both JSON parsing and Java serialization.
     */
    @SerializedName("collection_ids")
    private transient Array mCollectionsIds;

    /**
     * These booleans default to false when their keys are absent.
     */
    @SerializedName("is_subscription")
    private boolean mIsSubscription;

    @SerializedName("cost")
    private boolean mCost;

    @SerializedName("is_subscription_paid")
    private boolean mIsSubscriptionPaid;

    @SerializedName("is_free")
    private boolean mIsFree;

    @SerializedName("cost_currency")
    private String mCostCurrency;

    @SerializedName("subs_type")
    private String mSubsType;

    @SerializedName("is_favorite")
    private boolean mIsFavorite;

    @SerializedName("type_id")
    private String mTypeId;

    @SerializedName("age_limit_name")
    private String mAgeLimitName;

    @SerializedName("age")
    private String mAge;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * entity's children.
     */
    public ArrayList<UnderParentalProtectEntity> getmItems() {
        return mItems;
    }

    public void setmItems(ArrayList<UnderParentalProtectEntity> mItems) {
        this.mItems = mItems;
    }

    public int getmIsLive() {
        return mIsLive;
    }

    public void setmIsLive(int mIsLive) {
        this.mIsLive = mIsLive;
    }

    public int getmIsDvr() {
        return mIsDvr;
    }

    public void setmIsDvr(int mIsDvr) {
        this.mIsDvr = mIsDvr;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getmDescr() {
        return mDescr;
    }

    public void setmDescr(String mDescr) {
        this.mDescr = mDescr;
    }

    public String getmReleaseDate() {
        return mReleaseDate;
    }

    public void setmReleaseDate(String mReleaseDate) {
        this.mReleaseDate = mReleaseDate;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmSrc() {
        return mSrc;
    }

    public void setmSrc(String mSrc) {
        this.mSrc = mSrc;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmHdQuality() {
        return mHdQuality;
    }

    public void setmHdQuality(String mHdQuality) {
        this.mHdQuality = mHdQuality;
    }

    /**
     * May return null; see the field for when.
     */
    public Float getmRating() {
        return mRating;
    }

    public void setmRating(Float mRating) {
        this.mRating = mRating;
    }

    public int getmRatingUser() {
        return mRatingUser;
    }

    public void setmRatingUser(int mRatingUser) {
        this.mRatingUser = mRatingUser;
    }

    public String getmGenre() {
        return mGenre;
    }

    public void setmGenre(String mGenre) {
        this.mGenre = mGenre;
    }

    /**
     * Null after JSON parsing because the field is transient; only the setter gives it a value.
     */
    public Array getmGenresIds() {
        return mGenresIds;
    }

    public void setmGenresIds(Array mGenresIds) {
        this.mGenresIds = mGenresIds;
    }

    /**
     * Null after parsing for the same reason as the genre ids.
     */
    public Array getmCollectionsIds() {
        return mCollectionsIds;
    }

    public void setmCollectionsIds(Array mCollectionsIds) {
        this.mCollectionsIds = mCollectionsIds;
    }

    public boolean ismIsSubscription() {
        return mIsSubscription;
    }

    public void setmIsSubscription(boolean mIsSubscription) {
        this.mIsSubscription = mIsSubscription;
    }

    public boolean ismCost() {
        return mCost;
    }

    public void setmCost(boolean mCost) {
        this.mCost = mCost;
    }

    public boolean ismIsSubscriptionPaid() {
        return mIsSubscriptionPaid;
    }

    public void setmIsSubscriptionPaid(boolean mIsSubscriptionPaid) {
        this.mIsSubscriptionPaid = mIsSubscriptionPaid;
    }

    public boolean ismIsFree() {
        return mIsFree;
    }

    public void setmIsFree(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    public String getmCostCurrency() {
        return mCostCurrency;
    }

    public void setmCostCurrency(String mCostCurrency) {
        this.mCostCurrency = mCostCurrency;
    }

    public String getmSubsType() {
        return mSubsType;
    }

    public void setmSubsType(String mSubsType) {
        this.mSubsType = mSubsType;
    }

    public boolean ismIsFavorite() {
        return mIsFavorite;
    }

    public void setmIsFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public String getmTypeId() {
        return mTypeId;
    }

    public void setmTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getmAgeLimitName() {
        return mAgeLimitName;
    }

    public void setmAgeLimitName(String mAgeLimitName) {
        this.mAgeLimitName = mAgeLimitName;
    }

    public String getmAge() {
        return mAge;
    }

    public void setmAge(String mAge) {
        this.mAge = mAge;
    }
}
