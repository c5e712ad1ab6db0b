/*
 * Models one channel schedule entry that Gson fills from the JSON keys given by @SerializedName.
 * Start and stop stay as server-format text and become Dates only on request. Both date getters
 * parse with the instance's formatter and add DateUtils.getGsmOfset(), and compareTo orders
 * entries by that parsed start. writeToParcel writes the base-class fields and then start, stop
 * and now, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import ua.solletec.olltv.utils.DateUtils

class ProgramEntity : MediaEntityWithDate, Comparable<ProgramEntity> {
    /**
     * Description, dvr, id_item, name, programm_id and channel_id are not written to the parcel,
     * so they are null after a parcel round trip.
     */
    @SerializedName("description")
    private var mDescription: String? = null

    @SerializedName("dvr")
    private var mDvr: Int? = null

    @SerializedName("id_item")
    private var mIdItem: String? = null

    @SerializedName("name")
    private var mName: String? = null

    @SerializedName("programm_id")
    private var programId: String? = null

    @SerializedName("start")
    var start: String? = null

    @SerializedName("stop")
    var stop: String? = null

    @SerializedName("now")
    var mNow: Int? = null

    @SerializedName("channel_id")
    private var channelId: String? = null

    /**
     * Each instance has one formatter, which both date getters share; it parses in the default
     * time zone.
     */
    private var sdf:SimpleDateFormat

    init {
        // kk counts hours from 1 to 24, so midnight appears as 24 in this pattern.
        sdf = SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
    }

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        programCatalogId = parcel.readInt()
        mId = parcel.readString()
        mTitle = parcel.readString()
        imagePath = parcel.readString()
        mIsFavourite = parcel.readString()
        isUnderParentalProtect = parcel.readInt()
        mCategoryName = parcel.readString()
        mMediaUrl = parcel.readString()
        isFree = parcel.readInt()
        isPurchased = parcel.readInt()
        mSubtitles = parcel.readParcelable(SubtitleEntity::class.java.classLoader)
        mError = parcel.readString()
        mSubscription = parcel.readParcelable(SubscriptionEntity::class.java.classLoader)
        mTypeId = parcel.readString()
        mArtist = parcel.readString()
        mStat = parcel.readParcelable(StatisticsEntity::class.java.classLoader)
        mSeekTime = parcel.readString()
        isPremium = parcel.readInt()
        isIvi = parcel.readInt()
        subscriptionAvailableTo = parcel.readLong()
        mChannelName = parcel.readString()
        iviId = parcel.readString()
        mAudioTracks = parcel.createStringArrayList()
        start = parcel.readString()
        stop = parcel.readString()
        mNow = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    fun getMIdItem(): String? {
        return mIdItem
    }

    fun getProgramId(): String? {
        return programId
    }

    fun getChannelId(): String? {
        return channelId
    }

    override fun getDescription(): String? {
        return mDescription
    }

    override fun getId(): String? {
        return mId
    }

    override fun isDvr(): Boolean {
        // Only a dvr value of exactly 1 counts; null, 0 or any other number gives false.
        return mDvr == 1
    }

    override fun getName(): String? {
        return mName
    }

    // Parsed server time shifted by the GSM offset
    @Throws(ParseException::class)
    override fun getStartDate(): Date? {
        // A missing start yields null, while text that does not match the pattern throws
        // ParseException to the caller.
        if (start == null) return null
        val gsmOfset = DateUtils.getGsmOfset()
        val parse = sdf.parse(start)
        // Date takes epoch milliseconds, so an offset of 7200000 moves a parsed 10:00:00 to
        // 12:00:00.
        return Date(parse.time + gsmOfset)
    }

    @Throws(ParseException::class)
    override fun getStopDate(): Date? {
        if (stop == null) return null
        val gsmOfset = DateUtils.getGsmOfset()
        val parse = sdf.parse(stop)
        return Date(parse.time + gsmOfset)
    }

    override fun getNow(): Int? {
        return mNow
    }

    fun getIdItem(): String? {
        return mIdItem
    }

    override fun toString(): String {
        return "ProgramEntity{" + "mDescription='" + mDescription + '\''.toString() + ", mDvr='" + mDvr + '\''.toString() + ", mIdItem='" + mIdItem + '\''.toString() + ", mName='" + mName + '\''.toString() + ", mProgrammId='" + programId + '\''.toString() + ", mStart='" + start + '\''.toString() + ", mStop='" + stop + '\''.toString() + ", mIsUnderParentalProtect='" + isUnderParentalProtect + '\''.toString() + '}'
    }

    override fun compareTo(other: ProgramEntity): Int {
        // This throws NullPointerException when either entry has no start, and parse errors
        // propagate, so sort only entries with valid start text.
        return getStartDate()!!.compareTo(other.getStartDate())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The base fields come first, and these three must stay in this order to match the last
        // reads of the Parcel constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(start)
        parcel.writeString(stop)
        parcel.writeValue(mNow)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgramEntity> {
        override fun createFromParcel(parcel: Parcel): ProgramEntity {
            return ProgramEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProgramEntity?> {
            return arrayOfNulls(size)
        }
    }
}
