/*
 * Parcelable wrapper around a single VMAP string, so the string can be passed between Android
 * components.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

data class AdsEntity(val vmap: String) : Parcelable{
    /**
     * A null read from the parcel becomes an empty string, because vmap is non-null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: ""
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this.writeString(vmap)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdsEntity> = object : Parcelable.Creator<AdsEntity> {
            override fun createFromParcel(source: Parcel): AdsEntity = AdsEntity(source)
            override fun newArray(size: Int): Array<AdsEntity?> = arrayOfNulls(size)
        }
    }
}
