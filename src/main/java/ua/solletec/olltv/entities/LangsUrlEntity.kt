/*
 * Holds up to four URLs, filled by Gson from JSON keys such as low, middle and high, and carried
 * between Android components as a Parcelable or Serializable.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LangsUrlEntity() : Serializable, Parcelable {
    @SerializedName(value = "")
    var baseURL: String? = null

    @SerializedName(value = "low")
    var lowURL: String? = null

    @SerializedName(value = "middle")
    var middleURL: String? = null

    @SerializedName(value = "high")
    var highURL: String? = null

    /**
     * Reads the four strings in the same order that writeToParcel writes them, so any change to
     * one order must be made in the other.
     */
    constructor(parcel: Parcel) : this() {
        baseURL = parcel.readString()
        lowURL = parcel.readString()
        middleURL = parcel.readString()
        highURL = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(baseURL)
        writeString(lowURL)
        writeString(middleURL)
        writeString(highURL)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery looks
         * up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LangsUrlEntity> = object : Parcelable.Creator<LangsUrlEntity> {
            override fun createFromParcel(source: Parcel): LangsUrlEntity {
                return LangsUrlEntity(source)
            }

            override fun newArray(size: Int): Array<LangsUrlEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
