package app.analytics

import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import api.HaikuApi
import app.appcheck.AppCheckRepository
import app.core.ApiConfig

/**
 * Bundles the collaborators InstantMessagesRequest reads. It holds no logic.
 */
class InstantMessagesDeps(
    val api: HaikuApi,
    val tokenStore: ApiConfig,
    val rateLimiter: AppCheckRepository
) {
    /** Asks for openers on a topic; a failed request ends the flow empty. */
    operator fun invoke(request: BotRequest): Flow<ResponseRequest> =
        flow { InstantMessagesRequest(this@InstantMessagesDeps, request)(this) }
            .catch { InstantMessagesErrorHandler()(this, it) }
}
