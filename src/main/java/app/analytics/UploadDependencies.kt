/*
 * Holds the API, config and App Check repository that AnalyticsImagesRequest reads, and can be
 * called like a function to build the upload flow. Exceptions that escape the request go to
 * RequestErrorHandler. The nulls that both emit on failure are filtered out, so the returned flow
 * yields at most one DataResponse or completes empty.
 */
package app.analytics

import com.dalriria.rizzai.baselib.data.model.BotRequest
import com.dalriria.rizzai.baselib.data.response.DataResponse
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.filterNotNull

import api.HaikuApi
import app.appcheck.AppCheckRepository
import app.core.ApiConfig

class UploadDependencies(
    val api: HaikuApi,
    val config: ApiConfig,
    val repository: AppCheckRepository
) {
    /** Sends the image with its instruction; a failed request ends the flow empty. */
    operator fun invoke(request: BotRequest, file: File): Flow<DataResponse> =
        flow { with(AnalyticsImagesRequest(this@UploadDependencies, request, file)) { emitResponse() } }
            .catch { with(RequestErrorHandler()) { handle(it) } }
            .filterNotNull()
}
