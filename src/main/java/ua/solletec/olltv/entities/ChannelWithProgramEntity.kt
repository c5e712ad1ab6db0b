/*
 * Gson model of a channel with its program list, subscription and favorite flag. It supplies its
 * name as the menu title.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

class ChannelWithProgramEntity : EntityWithMenuTitle {

    /**
     * Private setters leave these values to Gson deserialization. Other code can read them but
     * cannot change them.
     */
    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("cover")
    var cover: String? = null
        private set

    @SerializedName("icon")
    var icon: String? = null
        private set

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("program")
    var programEntities: List<ProgramEntity>? = null
        private set

    @SerializedName("subs")
    var mSubscription: SubscriptionEntity? = null
        private set

    @SerializedName("is_favorite")
    private var mIsFavorite: String? = null

    @SerializedName("poster")
    var poster: String? = null
        private set

    @SerializedName("cover_small")
    var coverSmall: String? = null
        private set

    @SerializedName("item_id")
    var itemId: String? = null
        private set

    /**
     * Read-only alias of mSubscription.
     */
    val subscription: SubscriptionEntity?
        get() = mSubscription

    fun getIsFavorite(): String? = mIsFavorite

    /**
     * True only when the raw value is exactly "1". A null value, "0" or any other string gives
     * false.
     */
    val isFavorite: Boolean
        get() = "1" == mIsFavorite

    override fun getMenuTitle(): String? =
        name

    /**
     * Lists only identifying fields. The program list, subscription, poster and small cover are
     * left out.
     */
    override fun toString(): String {
        return ("ChannelWithProgramEntity{"
                + "mName='" + name + '\''.toString()
                + ", mCover='" + cover + '\''.toString()
                + ", mIcon='" + icon + '\''.toString()
                + ", mId='" + id + '\''.toString()
                + ", mIsFavorite='" + mIsFavorite + '\''.toString()
                + ", mItemId='" + itemId + '\''.toString()
                + '}'.toString())
    }
}
