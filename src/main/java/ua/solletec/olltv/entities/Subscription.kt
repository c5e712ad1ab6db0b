/*
 * Describes a purchasable subscription that can be built from a SubscriptionEntity, copied from
 * another Subscription, or read from a Parcel. Small checks classify it by type and subsId.
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order. Premium
 * is never written, so an unparcelled Subscription always has premium false and isPremiumTVOD
 * false.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

data class Subscription(
        var id: Int = -1,
        var subsId: String? = null,
        var name: String = "",
        var price: Float = 0F,
        var duration: Long = 0L,
        var type: String? = null,
        var priceWithoutDiscount: Float = 0F,
        val premium: Boolean = false): Parcelable{

    companion object CREATOR : Parcelable.Creator<Subscription> {
        const val TYPE_TVOD = "tvod"


        /**
         * 1518 - football id
         */
        const val SUBS_ID_FOOTBALL = "1518"

        const val UNDEFINED: Float = -1F;
        override fun createFromParcel(parcel: Parcel): Subscription {
            return Subscription(parcel)
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Copies every property, including premium, which parcelling does not keep.
     */
    constructor(subscription: Subscription) : this(
            id = subscription.id,
            subsId = subscription.subsId,
            name = subscription.name,
            price = subscription.price,
            duration = subscription.duration,
            type = subscription.type,
            priceWithoutDiscount = subscription.priceWithoutDiscount,
            premium = subscription.premium)

    /**
     * Premium comes from the caller, not the entity, and both prices are converted with toFloat.
     */
    constructor(subscription: SubscriptionEntity, premium: Boolean) : this(
            id = subscription.getId() ,
            subsId = subscription.getSubsID() ,
            name = subscription.getName() ,
            price = subscription.getPrice().toFloat() ,
            duration = subscription.getDuration() ,
            type = subscription.getType() ,
            priceWithoutDiscount = subscription.getPriceWithoutDiscount().toFloat() ,
            premium = premium)

    /**
     * Boxed values are read with readValue and cast, so the data must come from writeToParcel;
     * name is cast to a non-null String.
     */
    constructor(parcel: Parcel) : this(
            id = parcel.readValue(Int::class.java.classLoader) as Int,
            subsId = parcel.readString(),
            name = parcel.readString() as String,
            price = parcel.readValue(Float::class.java.classLoader) as Float,
            duration = parcel.readValue(Long::class.java.classLoader) as Long,
            type = parcel.readString(),
            priceWithoutDiscount = parcel.readValue(Float::class.java.classLoader) as Float,
            premium = false)

    /**
     * The constant comes first, so a null type gives false.
     */
    fun isTVOD() = TYPE_TVOD == type

    fun isFootball() = SUBS_ID_FOOTBALL == subsId

    /**
     * This needs the football subsId and a duration of exactly 2592000; any other duration gives
     * false.
     */
    fun isFootballForDay() = isFootball() && duration == 2592000L

    fun isPremiumTVOD() = premium && isTVOD()

    override fun writeToParcel(parcel: Parcel, flags: Int){
        parcel.writeValue(id)
        parcel.writeString(subsId)
        parcel.writeString(name)
        parcel.writeValue(price)
        parcel.writeValue(duration)
        parcel.writeString(type)
        parcel.writeValue(priceWithoutDiscount)
    }

    override fun describeContents() = 0
}
