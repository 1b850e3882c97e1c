package app.analytics

import api.HaikuApi
import appcheck.AppCheckRepository
import network.ApiConfig

/**
 * Bundles the collaborators GetInstantMessagesContinuation reads. It holds no logic.
 */
class RizzUseCaseDependencies(
    val api: HaikuApi,
    val tokenStore: ApiConfig,
    val rateLimiter: AppCheckRepository
)
