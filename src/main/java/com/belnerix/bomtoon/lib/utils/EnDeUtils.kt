package com.belnerix.bomtoon.lib.utils

import android.content.Context
import android.util.Base64
import com.belnerix.bomtoon.lib.config.GlobalConfig
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's own encoder for values it keeps on the device (the stored domains, the trade ids and
 * purchase tokens of the purchase history). AES-256/GCM with a key derived from the package name;
 * encrypt gives Base64 text of a fresh 12-byte IV followed by the cipher text, and decrypt reverses
 * it. The output never starts with "https://", which BalconyApplication takes for a plain value.
 */
object EnDeUtils {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128

    private var key: SecretKeySpec? = null

    fun init(context: Context) {
        val seed = (context.packageName + ":balcony-ende").toByteArray(Charsets.UTF_8)
        key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(seed), "AES")
    }

    /**
     * Without an init call the key comes from the context that GlobalConfig was set up with.
     */
    private fun key(): SecretKeySpec {
        key?.let { return it }
        val context = GlobalConfig.appContext
            ?: throw IllegalStateException("EnDeUtils.init(Context) has not been called")
        init(context)
        return key!!
    }

    fun encrypt(plain: String): String {
        val iv = ByteArray(IV_SIZE)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Throws for text that encrypt did not make with the same key (bad Base64, or a failed tag
     * check).
     */
    fun decrypt(encrypted: String): String {
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        require(bytes.size > IV_SIZE) { "not an encrypted value" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }
}
