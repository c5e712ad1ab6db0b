package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

/**
 * Encrypted payload and the key it was encrypted with, both Base64, as the payment POST sends them.
 */
data class EncryptData(val data: String, val key: String)
