/*
 * Adapts a Play services success callback to TokenContinuation, forwarding the token result so the
 * waiting coroutine resumes.
 */
package app.appcheck

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.appcheck.AppCheckTokenResult

class TokenSuccessListener(private val continuation: TokenContinuation) : OnSuccessListener<AppCheckTokenResult> {
    override fun onSuccess(result: AppCheckTokenResult) {
        continuation(result)
    }
}
