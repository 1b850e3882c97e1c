package app.analytics

import api.HaikuApi
import app.appcheck.AppCheckRepository
import app.core.ApiConfig

/**
 * Holds the API, config and App Check repository the upload call needs.
 */
class UploadDependencies(
    val api: HaikuApi,
    val config: ApiConfig,
    val repository: AppCheckRepository
)
