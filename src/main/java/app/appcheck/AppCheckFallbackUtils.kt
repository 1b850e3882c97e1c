package app.appcheck

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Builds the fallback token sent when App Check fails: the signing certificate's SHA-1, encrypted
 * with the API key. errorCode keeps the last failure's code (12: attestation failed).
 */
class AppCheckFallbackUtils private constructor() {
    var errorCode = 0

    /** AES-CBC under the SHA-256 of the key; the random IV goes first. Base64, no wrapping. */
    fun encrypt(text: String, key: String): String {
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).copyOf(16), "AES")
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    companion object {
        private val instance = AppCheckFallbackUtils()

        fun getInstance() = instance

        /** The app's first signing certificate as colon-free upper-case SHA-1 hex, or null. */
        fun getSha1(context: Context): String? = try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners?.firstOrNull()?.let { signature ->
                MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()).joinToString("") { "%02X".format(it) }
            }
        } catch (e: Exception) {
            null
        }
    }
}
