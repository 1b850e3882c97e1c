package app.analytics

import api.HaikuApi
import bl.ApiConfig
import rm.AppCheckRepository

/**
 * Dependencies used by the manual text request.
 */
class CalveVoDeps(
    val apiService: HaikuApi,
    val tokenStore: ApiConfig,
    val repository: AppCheckRepository
)
