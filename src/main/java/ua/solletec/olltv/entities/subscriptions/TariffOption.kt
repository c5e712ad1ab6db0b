/*
 * Holds one purchasable tariff choice as a Parcelable so it can pass between Android components.
 * The parcel constructor must read the fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor.
 */
package ua.solletec.olltv.entities.subscriptions

import android.os.Parcel
import android.os.Parcelable

import ua.solletec.olltv.entities.Subscription
import ua.solletec.olltv.entities.SubscriptionEntity

data class TariffOption(
    val id: String = "",
    val mediaId: String? = null,
    val subscription: SubscriptionEntity? = null,
    var price: Float = 0f,
    val crossedPrice: Float? = null,
    val duration: Long,
    var tariffName: String? = null,
    var autoprolong: Boolean = false,
    var specialOfferId: Int? = null
) : Parcelable {
    /**
     * A null mediaId comes back as an empty string, and crossedPrice returns null if the stored
     * value is not a Float.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readValue(Subscription::class.java.classLoader) as? SubscriptionEntity,
        parcel.readFloat(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readLong(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Same order and format as the parcel constructor reads them
        parcel.writeString(mediaId)
        parcel.writeValue(subscription as Parcelable?)
        parcel.writeFloat(price)
        // writeValue tags the type, so a null crossedPrice is restored as null, unlike price.
        parcel.writeValue(crossedPrice)
        parcel.writeLong(duration)
        parcel.writeString(tariffName)
        // The boolean is stored as one byte, and the constructor treats any non-zero byte as true.
        parcel.writeByte(if (autoprolong) 1 else 0)
        // A null specialOfferId is written as 0, so it is read back as 0 rather than null.
        if (specialOfferId != null) {
            parcel.writeInt(specialOfferId!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TariffOption> {
        override fun createFromParcel(parcel: Parcel): TariffOption {
            return TariffOption(parcel)
        }

        override fun newArray(size: Int): Array<TariffOption?> {
            return arrayOfNulls(size)
        }
    }
}
