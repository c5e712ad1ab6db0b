/*
 * A payment reply in which both "ok" and "processing" statuses count as success.
 */
package ua.solletec.olltv.entities

data class PaymentResponse(
	val status: String?,
	val message: String?,
	val error: String?,
	val transactionId: String?,
	val errorCode: String?,
) {
	val isOk: Boolean
		get() = "ok" == status || "processing" == status

	val isProcessing: Boolean
		get() = "processing" == status

	/**
	 * A message of "Declined" with error "E1" gives "Declined E1". When both are null the result
	 * is an empty string.
	 */
	fun getErrorMessage(): String {
		var errMsg = if (message != null) "$message " else ""
		errMsg += error ?: ""
		return errMsg
	}
}
