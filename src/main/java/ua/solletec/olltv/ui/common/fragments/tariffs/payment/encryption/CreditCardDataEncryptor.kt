package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

import android.util.Base64
import io.reactivex.Single
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import ua.solletec.olltv.BuildConfig

/**
 * Encrypts the card JSON with a fresh AES-256 session key per payment (AES/CBC/PKCS5Padding):
 * data = Base64(16-byte IV + ciphertext). key = the session key wrapped with the bank's RSA public
 * key (Base64 X.509 from BuildConfig.BANK_PUBLIC_KEY, RSA/ECB/PKCS1Padding), Base64; a build
 * without a bank key sends the session key itself, Base64.
 */
class CreditCardDataEncryptor(private val bankPublicKey: String = BuildConfig.BANK_PUBLIC_KEY) : DataEncryptor {

    override fun encryptRx(data: String): Single<EncryptData> = Single.fromCallable { encrypt(data) }

    private fun encrypt(data: String): EncryptData {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256)
        val secretKey = generator.generateKey()
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
        val encrypted = iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        var key = secretKey.encoded
        if (bankPublicKey.isNotEmpty()) {
            val publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(X509EncodedKeySpec(Base64.decode(bankPublicKey, Base64.DEFAULT)))
            val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            rsa.init(Cipher.ENCRYPT_MODE, publicKey)
            key = rsa.doFinal(key)
        }
        return EncryptData(
                Base64.encodeToString(encrypted, Base64.NO_WRAP),
                Base64.encodeToString(key, Base64.NO_WRAP))
    }
}
