/*
 * Fetches a Firebase App Check token as a suspend call by turning the Play services Task into a
 * coroutine result. getToken builds the request from the RequestScope strategy under a mutex, and
 * executeTokenRequest suspends until a success listener resumes with the token or a failure
 * listener resumes with a fallback result. The lock is held until the task finishes, so concurrent
 * callers on one instance run one after another.
 */
package app.appcheck

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.appcheck.model.AppCheckResult
import app.appcheck.model.RequestScope

class FirebaseAppCheckTokenExecutor(
    val strategy: RequestScope,
    val fallbackToken: String?,
    val apiKey: String?,
    val appContext: Context,
) : TokenProvider {
    /**
     * Read from the default FirebaseApp at construction, so Firebase must already be initialized
     * when this object is created.
     */
    private val appCheck = FirebaseApp.getInstance().get(FirebaseAppCheck::class.java)

    private val mutex = Mutex()

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override suspend fun getToken(): Result<AppCheckResult> {
        mutex.withLock {
            val taskFuture = when (strategy) {
                is RequestScope.Refresh -> appCheck.getAppCheckToken(strategy.refresh)
            }
            return executeTokenRequest(taskFuture)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    suspend fun executeTokenRequest(task: Task<AppCheckTokenResult>): Result<AppCheckResult> {
        // The executor itself goes to the failure listener, which reads its appContext, apiKey and
        // fallbackToken.
        return suspendCancellableCoroutine { cont ->
            task.addOnSuccessListener(TokenSuccessListener(TokenContinuation(cont)))
                .addOnFailureListener(TokenFailureListener(cont, this))
        }
    }
}
