package app.analytics

import api.HaikuApi
import bl.ApiConfig
import rm.AppCheckRepository

/**
 * Dependencies used by the pickup lines request.
 */
class ElneVioDeps(
    val apiService: HaikuApi,
    val tokenStore: ApiConfig,
    val repository: AppCheckRepository
)
