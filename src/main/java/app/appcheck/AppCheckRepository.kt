package app.appcheck

import android.content.Context
import app.appcheck.domain.AppCheckTokenProviderFactory
import app.appcheck.model.AppCheckResult
import app.appcheck.model.RequestScope
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicReference

/**
 * Firebase App Check for the AI requests: hands out a token for each request (refreshed when asked),
 * and keeps the latest token of the session.
 */
class AppCheckRepository(private val context: Context) {
    var cachedToken: String = ""
    var cachedSessionId: String = ""
    val checkJob = AtomicReference<Job?>(null)

    suspend fun getAppCheckResult(forceRefresh: Boolean): Result<AppCheckResult> {
        val executor = FirebaseAppCheckTokenExecutor(RequestScope.Refresh(forceRefresh), null, null, context)
        val result = AppCheckTokenProviderFactory.create(executor).provideAppCheckToken()
        result.getOrNull()?.token?.let { cachedToken = it }
        return result
    }

    /** The session check started at launch: takes a first token, forced when the state says so. */
    suspend fun check(state: CheckState) {
        getAppCheckResult(state.forceRefresh)
    }
}

/** The state the session check starts from. */
sealed class CheckState(val forceRefresh: Boolean) {
    class Pending(forceRefresh: Boolean) : CheckState(forceRefresh)
}

/** Keeps the repository's cached token in step with the tokens App Check issues. */
class SessionCheckListener(private val repository: AppCheckRepository) : FirebaseAppCheck.AppCheckListener {
    override fun onAppCheckTokenChanged(token: AppCheckToken) {
        repository.cachedToken = token.token
    }
}
