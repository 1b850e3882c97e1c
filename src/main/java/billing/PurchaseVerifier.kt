package billing

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase's JSON was signed by Google Play with the app's licence key (the
 * Base64 X.509 RSA public key of the Play Console).
 */
class PurchaseVerifier(val publicKey: String) {
    val tag: String = "PurchaseVerifier"

    /** Throws when the key is not a Base64 X.509 RSA key. */
    fun generatePublicKey(encodedKey: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT)))

    /** SHA1withRSA over the purchase JSON; a malformed signature fails. */
    fun verify(key: PublicKey, signedData: String, signature: String): Boolean = try {
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(signedData.toByteArray())
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        false
    }
}
