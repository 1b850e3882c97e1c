package app.analytics

import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.ResponseRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import api.HaikuApi
import app.core.ApiConfig
import app.appcheck.AppCheckRepository

/**
 * Dependencies used by the pickup lines request.
 */
class ElneVioDeps(
    val apiService: HaikuApi,
    val tokenStore: ApiConfig,
    val repository: AppCheckRepository
) {
    /** Asks for lines for the analysed screenshot; a failed request ends the flow empty. */
    operator fun invoke(request: BotRequest): Flow<ResponseRequest> =
        flow { ElneVioRequest(this@ElneVioDeps, request)(this) }.catch { ElneVioErrorHandler()(this, it) }
}
