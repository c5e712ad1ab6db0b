/*
 * Parcelable Gson model of bill details: payee, bill number, description and amount, all of them
 * optional strings.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BillDataEntity(
		@SerializedName("payeeId")
		val payeeId: String? = null,
		@SerializedName("billNumber")
		val billNumber: String? = null,
		@SerializedName("description")
		val description: String? = null,
		@SerializedName("billAmount")
		val billAmount: String? = null) : Parcelable {
	/**
	 * Reads the fields in the same order that writeToParcel writes them. Changing either order
	 * alone would assign values to the wrong fields.
	 */
	constructor(source: Parcel) : this(
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString()
	)

	override fun describeContents() = 0

	/**
	 * Null fields are written as null strings and are read back as null.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		this.writeString(payeeId)
		this.writeString(billNumber)
		this.writeString(description)
		this.writeString(billAmount)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<BillDataEntity> = object : Parcelable.Creator<BillDataEntity> {
			override fun createFromParcel(source: Parcel): BillDataEntity = BillDataEntity(source)
			override fun newArray(size: Int): Array<BillDataEntity?> = arrayOfNulls(size)
		}
	}
}
