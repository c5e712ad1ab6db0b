/*
 * Encrypts a string, emitting the encrypted data and its key as a Single.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

import io.reactivex.Single

interface DataEncryptor {
    fun encryptRx(data: String): Single<EncryptData>
}
