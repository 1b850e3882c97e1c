package app.update

import android.content.Context
import com.google.gson.reflect.TypeToken

/**
 * The verify_param remote config value: when enabled, the app's signing certificate digest must
 * match one of the encrypted signatures, otherwise the action is taken.
 */
class UpdatePolicy(
    val enabled: Boolean = false,
    val signatures: List<String> = emptyList(),
    val action: String = "",
    val title: String? = null,
    val message: String? = null,
)

class UpdatePolicyTypeToken : TypeToken<UpdatePolicy>()

/** The key that decrypts the policy's signatures, with the context whose signatures are checked. */
class EncryptedPayload(val context: Context, val key: String)
