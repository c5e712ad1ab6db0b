/*
 * A payment result parsed by Gson, made up of status, message, bill parameters and transaction id,
 * which can be passed as a Parcelable.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentDataEntity(
	@SerializedName(value = "status")
	val status: String? = null,

	@SerializedName(value = "message")
	val message: String? = null,

	@SerializedName(value = "params")
	val params: BillDataEntity? = null,

	@SerializedName(value = "transactionId")
	val transactionId: String? = null,
) : Parcelable {
	/**
	 * Fields are read in the same order writeToParcel writes them. The params value is rebuilt
	 * through BillDataEntity's class loader.
	 */
	constructor(parcel: Parcel) : this(
		status = parcel.run { readString() },
		message = parcel.run { readString() },
		params = parcel.run { readParcelable(BillDataEntity::class.java.classLoader) },
		transactionId = parcel.run { readString() },
	)

	/**
	 * Any status other than "failed" counts as OK, including a null status.
	 */
	val isOk: Boolean
		get() = status != "failed"

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
		writeString(status)
		writeString(message)
		// Writes the nested parcelable with no flags, so it is read back at 250.
		writeParcelable(params, 0)
		writeString(transactionId)
	}

	override fun describeContents(): Int = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PaymentDataEntity> = object : Parcelable.Creator<PaymentDataEntity> {
			override fun createFromParcel(source: Parcel): PaymentDataEntity {
				return PaymentDataEntity(source)
			}

			override fun newArray(size: Int): Array<PaymentDataEntity?> {
				return arrayOfNulls(size)
			}
		}
	}
}
